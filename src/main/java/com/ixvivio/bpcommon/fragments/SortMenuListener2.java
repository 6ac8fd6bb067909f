/*
 * Opens a second popup at the given anchor view that lists sort options, each wired to a
 * SortOptionListener, which saves the choice and reloads the fragment's folder. The custom audio
 * library gets the playlist sort options; otherwise track options without play order are used.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.util.SortOption;
import com.ixvivio.bpcommon.util.TrackSorting;

final class SortMenuListener2 implements MenuItem.OnMenuItemClickListener {
	final FolderFragment fragment;
	final View anchorView;
	SortMenuListener2(FolderFragment folderFragment, View v) {
		this.fragment = folderFragment;
		this.anchorView = v;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		final PopupMenu sortMenu = new PopupMenu(fragment.getActivity(), anchorView);
		final Menu sortMenuMenu = sortMenu.getMenu();
		
		SortOption[] options = AudioLibraryDatabase.isUseCustomAudioLib(fragment.getActivity()) ?
				TrackSorting.getPlaylistSortOptions() : 
				TrackSorting.getTrackSortOptionsNoPlayOrder();
				
		// Exactly the first 11 options are listed, so either array must hold at least 11 entries
		// or an ArrayIndexOutOfBoundsException is thrown.
		for (int i = 0; i < 11; i++) {
			SortOption sortOption = options[i];
			final MenuItem sortItem = sortMenuMenu.add(sortOption.titleResId);
			sortItem.setOnMenuItemClickListener(new SortOptionListener(this, sortOption));
		}
		sortMenu.show();
		return true;
	}
}
