/*
 * Holder for full-layout track rows in SectionedSongAdapter, keeping separate title, artist and
 * duration views plus art state.
 */
package com.ixvivio.bpcommon.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivio.bpcommon.view.ImageLoadTask;

final class LargeSongHolder {
	TextView title;
	TextView artist; // Artist Name
	TextView duration;
	ImageView artView;
	int artId;
	ImageLoadTask artTask;
	boolean selected;

}
