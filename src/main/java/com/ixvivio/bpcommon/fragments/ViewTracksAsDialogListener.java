/*
 * Saves the list style picked in the "View Tracks As" dialog under "view_tracks_as" and refreshes
 * the activity so it applies.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.util.AppUtils;

import java.util.List;

final class ViewTracksAsDialogListener implements DialogInterface.OnClickListener {
	final  SongsFragment fragment;
	final List items;
	ViewTracksAsDialogListener(SongsFragment songsFragment, List list) {
		fragment = songsFragment;
		items = list;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try{
			// which indexes the same list the dialog shows, so picking the second row stores
			// "Standard List"; commit writes synchronously before the refresh.
			PreferenceManager.getDefaultSharedPreferences(fragment.getActivity())
			.edit().putString("view_tracks_as", (String)items.get(which)).commit();
			NavigationHelper.refreshActivity((Context) fragment.getActivity());
		} catch (Throwable e) {
			AppUtils.logException(e);
		}
	}
}
