/*
 * View tag of a medium grid cell, holding its views, pending cover load and bound album id.
 */
package com.ixvivio.bpcommon.adapter;

import com.ixvivio.blackplayer.util.view.CachedImageView;
import com.ixvivio.blackplayer.util.view.GridTextView;
import com.ixvivio.bpcommon.view.CoverLoadTask;

public final class GridMediumHolder
{
	GridTextView titleView;
	CachedImageView artView;
	public CoverLoadTask pendingLoad;
	/**
	 * -2 marks a cell not yet bound to any album.
	 */
	int albumId = -2;
}
