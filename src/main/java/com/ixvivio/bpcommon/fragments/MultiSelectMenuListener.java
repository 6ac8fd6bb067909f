/*
 * Opens the fragment's multi-select header with its vibration and fade-in animation when the menu
 * item is picked.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.MenuItem;

final class MultiSelectMenuListener implements MenuItem.OnMenuItemClickListener {
	final  SongsFragment fragment;
	MultiSelectMenuListener(SongsFragment songsFragment) {
		fragment = songsFragment;
	}
	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		fragment.showMultiSelect(true);
		return true;
	}
}
