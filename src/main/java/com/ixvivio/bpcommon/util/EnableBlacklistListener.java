/*
 * Accepts the offer to enable blacklisting: it turns the setting on and clears the cached track
 * lists first, so the refreshed activity reloads under the new setting.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixvivio.bpcommon.fragments.FolderFragment;

final class EnableBlacklistListener implements DialogInterface.OnClickListener {

	final Activity activity;
	
	EnableBlacklistListener(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		TrackUtils.clearAllLibraryCaches();
		AppSettings.enableBlacklisting(activity);
		FolderFragment.clearCachedTracks();
		NavigationHelper.refreshActivity(activity);
	}
}
