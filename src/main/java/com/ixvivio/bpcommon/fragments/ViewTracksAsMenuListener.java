/*
 * Opens a cancelable dialog offering three list styles; the same list backs both the dialog
 * adapter and its click listener, so row positions map straight to the saved labels.
 */
package com.ixvivio.bpcommon.fragments;

import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

import com.ixvivio.bpcommon.adapter.StringListAdapter;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

final class ViewTracksAsMenuListener implements MenuItem.OnMenuItemClickListener {
	final  SongsFragment fragment;
	ViewTracksAsMenuListener(SongsFragment songsFragment) {
		fragment = songsFragment;
	}
	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
			builder.setTitle(R.string.View_Tracks_As);
    			
			List<String> items = new ArrayList<String>(3);

			items.add("Compact List");
			items.add("Standard List");
			items.add("Minimalistic List");

			builder.setAdapter(new StringListAdapter(fragment.getActivity(), items), new ViewTracksAsDialogListener(fragment, items));

			builder.setCancelable(true);
			// A failure while showing the dialog is ignored, any other failure while building it
			// is logged, and the menu click counts as handled either way.
			try {
				builder.show();
			} catch (Exception e) {
				// Ignore.
			}
		} catch (Throwable e) {
			AppUtils.logException(e);
		}
		return true;
	}
}
