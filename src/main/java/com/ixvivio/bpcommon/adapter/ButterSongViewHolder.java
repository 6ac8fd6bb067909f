/*
 * Caches one recycled song row's title, art view, pending art load and playing-style flag.
 */
package com.ixvivio.bpcommon.adapter;

import android.widget.ImageView;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.view.ImageLoadTask;

final class ButterSongViewHolder {
	SongTextView title;
	ImageLoadTask artTask;
	ImageView art;
	boolean playing;
}
