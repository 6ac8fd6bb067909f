/*
 * Holds the title and three preview button views of one image-style row; AlbumStyleGridAdapter
 * attaches it to each row as the view tag.
 */
package com.ixvivio.bpcommon.activity;

import android.widget.ImageView;

import com.ixvivio.blackplayer.util.view.GridTextView;

final class AlbumStyleViewHolder {
	GridTextView titleView;
	ImageView prevButton, playButton, nextButton; 
}
