package com.ixvivio.bpcommon.adapter;

import android.graphics.Bitmap;

import com.ixvivio.blackplayer.util.view.CachedImageView;
import com.ixvivio.blackplayer.util.view.GridTextView;
import com.ixvivio.bpcommon.util.ImageLoadTask;

/**
 * View holder for a cell of the category grid.
 */
public final class GridViewHolder
{
	public GridTextView titleView;
	CachedImageView artView;
	ImageLoadTask loader;
	/** A bitmap owned by this cell alone, recycled when the grid is destroyed. */
	public Bitmap image;
}
