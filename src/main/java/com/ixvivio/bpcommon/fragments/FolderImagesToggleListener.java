/*
 * Flips the "folder_images" preference when tapped and then asks NavigationHelper to refresh the
 * activity.
 */
package com.ixvivio.bpcommon.fragments;

import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.ixvivio.bpcommon.util.NavigationHelper;

final class FolderImagesToggleListener implements MenuItem.OnMenuItemClickListener {
	final FolderFragment fragment;
	public FolderImagesToggleListener(FolderFragment folderFragment) {
		this.fragment = folderFragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// commit() writes synchronously, so the new value is stored before the refresh starts.
		PreferenceManager.getDefaultSharedPreferences(
					fragment.getActivity()).edit()
					.putBoolean("folder_images", !fragment.isFolderImagesEnabled())
					.commit();
		NavigationHelper.refreshActivity(fragment.getActivity());
		return true;
	}

}
