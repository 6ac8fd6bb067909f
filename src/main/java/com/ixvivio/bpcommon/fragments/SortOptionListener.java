/*
 * Saves the chosen sort option under "Folder_Custom" when the custom audio library is in use, or
 * under "Folder" otherwise, then clears the static track cache and reloads the current folder.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.MenuItem;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.util.SortOption;
import com.ixvivio.bpcommon.util.TrackSorting;

final class SortOptionListener implements MenuItem.OnMenuItemClickListener {
	final SortOption option;
	final SortMenuListener2 parentMenu;
	SortOptionListener(SortMenuListener2 sortMenuListener2, SortOption sortType) {
		this.parentMenu = sortMenuListener2;
		this.option = sortType;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (AudioLibraryDatabase.isUseCustomAudioLib(parentMenu.fragment.getActivity())) {
			TrackSorting.saveTrackSort(parentMenu.fragment.getActivity(), option, "Folder_Custom");
		} else {
			TrackSorting.saveTrackSort(parentMenu.fragment.getActivity(), option, "Folder");
		}
		// The cache is cleared first because it still holds the list in its old order and
		// onActivityCreated would reuse it.
		FolderFragment.clearCachedTracks();
		parentMenu.fragment.loadFolder(FolderFragment.currentFolder);
		return true;
	}
}
