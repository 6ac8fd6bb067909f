/*
 * Handles one sort entry of the album popup menu: it saves the bound SortOption under a key that
 * depends on whether the custom audio library is in use, then reloads the album list.
 */
package com.ixvivio.bpcommon.activity;

import android.view.MenuItem;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.util.SortOption;
import com.ixvivio.bpcommon.util.TrackSorting;

final class AlbumMenuItemClickListener3 implements
		MenuItem.OnMenuItemClickListener {
	final SortOption option;
	final BrowseAlbumFragment fragment;
	
	AlbumMenuItemClickListener3 (BrowseAlbumFragment fragment, SortOption option) {
		super();
		
		this.fragment = fragment;
		this.option = option;
	}
	@Override
	public final boolean onMenuItemClick(MenuItem item) {

	      if (AudioLibraryDatabase.isUseCustomAudioLib(fragment.getActivity())) {
	    	  TrackSorting.saveTrackSort(fragment.getActivity(), option, "Album_Custom");
	      } else {
	    	  TrackSorting.saveTrackSort(fragment.getActivity(), option, "Album");
	      }
	      if (fragment.albumAdapter != null) fragment.albumAdapter.reloadAlbum();
		// Returning true marks the click as handled.
		return true;
	}

}
