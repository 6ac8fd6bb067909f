package com.ixvivio.bpcommon.adapter;

import android.widget.ImageView;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.view.ImageLoadTask;

/**
 * Views of one search result row, with its pending album art or artist image load.
 */
final class SearchRowHolder {
	SongTextView titleView;
	ImageView artView;
	ImageLoadTask artTask;
	com.ixvivio.bpcommon.util.ImageLoadTask imageTask;
}
