/*
 * Holds the title and three preview button views of one background-style row; ThemeGridAdapter
 * sets it as each row's tag.
 */
package com.ixvivio.bpcommon.activity;

import android.widget.ImageView;

import com.ixvivio.blackplayer.util.view.GridTextView;

final class ThemeViewHolder {
	GridTextView titleView;
	ImageView prevButton, playButton, nextButton;
}
