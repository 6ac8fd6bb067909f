/*
 * Caches a standard song row's text views, art view, pending art load and playing-style flag.
 */
package com.ixvivio.bpcommon.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivio.bpcommon.view.ImageLoadTask;

final class SongViewHolder {
	TextView title, artist, duration;
	ImageLoadTask artTask;
	ImageView art;
	boolean playing;
}
