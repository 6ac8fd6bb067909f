/*
 * Groups a playlist row's selection flag, title, subtitle and duration views, art view, pending
 * album load and path.
 */
package com.ixvivio.bpcommon.adapter;

import android.widget.TextView;

import com.ixvivio.bpcommon.view.AlbumsLoadTask;
import com.ixvivio.bpcommon.view.PlaylistDrawableView;

final class PlaylistRowHolder {
	boolean selected;
	TextView title, subtitle, duration;
	PlaylistDrawableView art;
	AlbumsLoadTask artTask;
	String path;	
}
