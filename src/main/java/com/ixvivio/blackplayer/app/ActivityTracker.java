package com.ixvivio.blackplayer.app;

import android.app.Activity;

/**
 * Usage tracking hook, called when a player screen comes to the front. This build records
 * nothing.
 */
public final class ActivityTracker {

	private ActivityTracker() {
	}

	public static void track(Activity activity) {
	}
}
