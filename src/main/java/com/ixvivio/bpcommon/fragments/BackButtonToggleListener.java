/*
 * Flips the fragment's backButtonNavigates flag when its menu item is tapped and stores the new
 * value under "folder_use_backbutton", which FolderFragment reads back in onActivityCreated.
 */
package com.ixvivio.bpcommon.fragments;

import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.ixvivio.bpcommon.util.AppUtils;

final class BackButtonToggleListener implements MenuItem.OnMenuItemClickListener {
	final FolderFragment fragment;
	BackButtonToggleListener(FolderFragment f) {
		this.fragment = f;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		try {
			fragment.backButtonNavigates = !fragment.backButtonNavigates;
			PreferenceManager.getDefaultSharedPreferences(fragment.getActivity())
				.edit()
				.putBoolean("folder_use_backbutton", fragment.backButtonNavigates)
				.apply();
			
		} catch (Throwable t) {
			// The flag is flipped before the write, so if the write fails it stays flipped in
			// memory; the failure is logged and the click still counts as handled.
			AppUtils.logException(t);
		}
		return true;
	}
}
