/*
 * Plain field holder for a playlist row: title view, selection flag, album load task, playlist
 * drawable view, a path and an art flag.
 */
package com.ixvivio.bpcommon.adapter;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.view.AlbumsLoadTask;
import com.ixvivio.bpcommon.view.PlaylistDrawableView;

final class PlaylistItemHolder2{
	
	SongTextView title;
	boolean selected;
	AlbumsLoadTask drawableHolder;
	PlaylistDrawableView playlistDrawable;
    String path;
    boolean hasArt;

    public PlaylistItemHolder2(){}

}
