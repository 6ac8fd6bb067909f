/*
 * Holds an album row's views and its current cover load, stored as the row view's tag.
 */
package com.ixvivio.bpcommon.adapter;

import android.widget.ImageView;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.view.ImageLoadTask;

final class ViewHolder2 {
	ImageView art;
	SongTextView title;
	ImageLoadTask artLoadTask;
}
