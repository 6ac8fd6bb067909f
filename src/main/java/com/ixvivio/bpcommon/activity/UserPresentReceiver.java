package com.ixvivio.bpcommon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the lockscreen once the user has unlocked the device through the keyguard.
 */
final class UserPresentReceiver extends BroadcastReceiver {
	final LockscreenActivity activity;

	UserPresentReceiver(LockscreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			activity.dismiss();
		}
	}
}
