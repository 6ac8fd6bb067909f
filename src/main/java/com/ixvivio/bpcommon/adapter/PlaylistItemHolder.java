/*
 * Caches a playlist row's views, the id of the playlist whose art it shows, and its pending art
 * load.
 */
package com.ixvivio.bpcommon.adapter;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.util.PlaylistArtTask;
import com.ixvivio.bpcommon.view.PlaylistDrawableView;

final class PlaylistItemHolder {
	SongTextView title;
	PlaylistDrawableView art;
	int albumId;
	PlaylistArtTask artTask;
}
