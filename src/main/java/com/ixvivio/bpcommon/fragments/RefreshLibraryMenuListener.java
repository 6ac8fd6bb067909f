/*
 * Forces a full library refresh from the overflow menu: every library cache is cleared, a
 * background scan is requested, and the hosting activity is refreshed so the list is rebuilt.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.Context;
import android.view.MenuItem;

import com.ixvivio.bpcommon.ScannerService;
import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.util.TrackUtils;

final class RefreshLibraryMenuListener implements MenuItem.OnMenuItemClickListener {
	final  SongsFragment fragment;
	RefreshLibraryMenuListener(SongsFragment songsFragment) {
		fragment = songsFragment;
	}
	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		TrackUtils.clearAllLibraryCaches();
		ScannerService.requestAutoScan((Context) fragment.getActivity());
		NavigationHelper.refreshActivity(fragment.getActivity());
		return true;
	}
}
