/*
 * Saves the picked quick action for one slot in the default shared preferences, then rebuilds the
 * quick-action bar.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class QuickActionSelectListener implements OnClickListener {
	final int position;
	final QuickActionLongClickListener parent;

	QuickActionSelectListener(QuickActionLongClickListener listener, int position){
		this.parent = listener;
		this.position = position;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int item) {
		// save the chosen quick action
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(parent.fragment.getActivity());
		// position arrives 1-based, so display number 1 writes the key quickAction_0.
		String key = "quickAction_" + (position-1);

		// item indexes quickActionNames, so that array must line up with the titles shown; commit
		// writes before returning, so the rebuild below sees the new value.
		settings.edit().putString(key, parent.fragment.quickActionNames[item]).commit();

		if(dialog != null){
			dialog.cancel();
		}

		parent.fragment.buildQuickActions(true);
	}
}
