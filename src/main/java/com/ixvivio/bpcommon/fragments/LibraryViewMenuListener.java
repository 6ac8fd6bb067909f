/*
 * Applies a chosen sort order to the song list: it reads and replaces the stored sort for the
 * custom or regular library, clears cached songs and restarts the fragment's load.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.MenuItem;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.util.SortOption;
import com.ixvivio.bpcommon.util.TrackSorting;
import com.ixvivio.bpcommon.util.TrackUtils;

final class LibraryViewMenuListener implements MenuItem.OnMenuItemClickListener {
	final  SongsFragment fragment;
	final SortOption option;
	LibraryViewMenuListener(SongsFragment songsFragment, SortOption sortOption) {
		fragment = songsFragment;
		option = sortOption;
	}
	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		boolean doReload = false;
		// Scroll state is static on SongsFragment, so zeroing it here makes the re-sorted list
		// open at the top.
		SongsFragment.scrollPosition = 0;
		SongsFragment.scrollOffset = 0;
		if (AudioLibraryDatabase.isUseCustomAudioLib(fragment.getActivity())) {
			String currentSort = TrackSorting.loadTrackSort(fragment.getActivity(), "Library_Custom", "title_key");
			// A forced reload happens only when the sort actually changes; picking an option whose
			// clause is "title_key" while "title_key" is stored (also the default) gives false.
			doReload = !currentSort.equals(option.sortClause);
			TrackSorting.saveTrackSort(fragment.getActivity(), option, "Library_Custom");
		} else {
			String currentSort = TrackSorting.loadTrackSort(fragment.getActivity(), "Library", "title_key");
			doReload = !currentSort.equals(option.sortClause);
			TrackSorting.saveTrackSort(fragment.getActivity(), option, "Library");
		}
		TrackUtils.clearSongCaches();
		fragment.startLoading(doReload);
		
		return true;
	}
}
