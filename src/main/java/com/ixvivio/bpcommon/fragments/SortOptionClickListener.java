/*
 * Menu handler for one track sort option. It saves the option under a key picked from the category
 * type and the active library, then reloads the fragment's tracks.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.MenuItem;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.util.SortOption;
import com.ixvivio.bpcommon.util.TrackSorting;

final class SortOptionClickListener implements MenuItem.OnMenuItemClickListener {
	final SortOption sortOption;
	final TracksFragment fragment;

	SortOptionClickListener(TracksFragment fragment, SortOption sortOption) {
		this.fragment = fragment;
		this.sortOption = sortOption;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		// Keys: Artist with the custom library gives Artist_Custom, Artist with the media store
		// gives Artist, and any other category gives AlbumArtist.
		if(this.fragment.artist instanceof Artist) {
			if(AudioLibraryDatabase.isUseCustomAudioLib(this.fragment.getActivity())) {
				TrackSorting.saveTrackSort(this.fragment.getActivity(), this.sortOption, "Artist_Custom");
			} else {
				TrackSorting.saveTrackSort(this.fragment.getActivity(), this.sortOption, "Artist");
			}
		} else {
			TrackSorting.saveTrackSort(this.fragment.getActivity(), this.sortOption, "AlbumArtist");
		}

		// Set before the reload so the load task scrolls the list back to the top.
		this.fragment.sortChanged = true;
		this.fragment.loadTracks();
		return true;
	}
}
