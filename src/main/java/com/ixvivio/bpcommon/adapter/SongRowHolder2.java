/*
 * Row views and current art load of a SongListAdapter3 row, kept as its view tag.
 */
package com.ixvivio.bpcommon.adapter;

import android.widget.ImageView;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.view.ImageLoadTask;

final class SongRowHolder2
{
    ImageLoadTask pendingLoad;
	ImageView artView;
	SongTextView titleView;
	
}
