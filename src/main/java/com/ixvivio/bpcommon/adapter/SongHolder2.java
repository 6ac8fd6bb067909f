package com.ixvivio.bpcommon.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivio.bpcommon.view.ImageLoadTask;

/**
 * ViewHolder for BaseAdapter of tracks in full view
 */
final class SongHolder2 {
	TextView title;
	TextView artist;
	TextView duration;
	ImageLoadTask artTask;
	/**
	 * Disc number of the last art request. Art reloads only when it changes.
	 */
	int artId;
	ImageView artView;
	boolean selected;

	public SongHolder2(){}

}
