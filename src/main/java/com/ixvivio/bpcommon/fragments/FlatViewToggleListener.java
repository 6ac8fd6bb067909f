/*
 * Toggles the stored flat folder view setting through AppSettings when tapped; the fragment reads
 * that setting into flatMode only in onActivityCreated.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.MenuItem;

import com.ixvivio.bpcommon.util.AppSettings;

final class FlatViewToggleListener implements MenuItem.OnMenuItemClickListener {
	final FolderFragment fragment;
	public FlatViewToggleListener(FolderFragment folderFragment) {
		this.fragment = folderFragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		AppSettings.toggleFolderViewFlat(fragment.getActivity());
		return true;
	}
}
