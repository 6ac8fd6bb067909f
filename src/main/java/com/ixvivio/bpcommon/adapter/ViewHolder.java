/*
 * Groups one list row's views and state: title text, artwork, indicator, a checked flag and its
 * image load task.
 */
package com.ixvivio.bpcommon.adapter;

import android.widget.ImageView;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.util.ImageLoadTask;
import com.ixvivio.bpcommon.view.IndicatorView;

final class ViewHolder {
	SongTextView titleView;
	ImageView artwork;
    IndicatorView indicator;
    boolean checked;
    ImageLoadTask loader;
}
