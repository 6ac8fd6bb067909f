/*
 * Stores the chosen sort option for genre lists when its menu item is tapped, under the key
 * "Genre_Custom" while the custom audio library is in use and "Genre" otherwise, then reloads the
 * fragment's list so it is rebuilt after the new sort is saved.
 */
package com.ixvivio.bpcommon.activity;

import android.view.MenuItem;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.util.SortOption;
import com.ixvivio.bpcommon.util.TrackSorting;

final class AlbumMenuItemClickListener implements MenuItem.OnMenuItemClickListener {

	
	
	final AlbumsFragment fragment;
	final SortOption option;
	
	
	
	AlbumMenuItemClickListener(AlbumsFragment fragment, SortOption option) {
		this.fragment = fragment;
		this.option = option;
	}
	
	

	@Override
	public final boolean onMenuItemClick(MenuItem item)
	{
		if (AudioLibraryDatabase.isUseCustomAudioLib(this.fragment.getActivity())) 
		{
			TrackSorting.saveTrackSort(this.fragment.getActivity(), this.option, "Genre_Custom");
		}
		else
		{
			TrackSorting.saveTrackSort(this.fragment.getActivity(), this.option, "Genre");
		}
		this.fragment.reloadAlbums();
		return true;
	}

}
