/*
 * Saves the picked sort option under the "Genre" key whenever its menu item is tapped, then has
 * the genre activity re-apply sorting and update its shuffle icon, returning true to mark the tap
 * handled.
 */
package com.ixvivio.bpcommon.activity;

import android.view.MenuItem;

import com.ixvivio.bpcommon.util.SortOption;
import com.ixvivio.bpcommon.util.TrackSorting;

final class GenreMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
	
	
	final GenreActivity activity;
	final SortOption option;
	
	
	GenreMenuItemClickListener(GenreActivity activity, SortOption option)
	{
		this.activity = activity;
		this.option = option;
	}
	
	@Override
	public final boolean onMenuItemClick(MenuItem item)
	{
		TrackSorting.saveTrackSort(this.activity, this.option, "Genre");
		GenreActivity.refreshSorting(this.activity);
        this.activity.updateShuffleIcon();
		return true;	
	}

}
