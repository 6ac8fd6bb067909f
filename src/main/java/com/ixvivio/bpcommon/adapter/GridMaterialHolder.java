/*
 * View tag of a material grid cell, holding its views, pending cover load and bound album id.
 */
package com.ixvivio.bpcommon.adapter;

import android.widget.TextView;

import com.ixvivio.blackplayer.util.view.CachedImageView;
import com.ixvivio.bpcommon.view.CoverLoadTask;

public final class GridMaterialHolder
{
	TextView titleView;
	TextView subtitleView;
	CachedImageView artView;
	public CoverLoadTask pendingLoad;
	/**
	 * -2 marks a cell not yet bound to any album.
	 */
	int albumId = -2;
}
