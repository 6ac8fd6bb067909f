/*
 * Holder MenuListAdapter uses for track and playlist rows; it keeps no album id, so art loads
 * again on every bind.
 */
package com.ixvivio.bpcommon.adapter;

import android.widget.ImageView;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.view.ImageLoadTask;

final class SmallSongHolder{
	
	SongTextView title;
	ImageLoadTask artTask;
	ImageView artView;
	
	public SmallSongHolder(){}

}
