/*
 * Caches the track row views for AlbumAdapter2; durationView stays null in butter mode.
 */
package com.ixvivio.bpcommon.adapter;

import android.widget.TextView;

import com.ixvivio.blackplayer.util.view.SongTextView;

final class AlbumSongRowHolder {
	SongTextView titleView;
	TextView positionView, durationView;
	boolean highlighted;

}
