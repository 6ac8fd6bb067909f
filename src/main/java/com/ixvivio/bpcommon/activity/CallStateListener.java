/*
 * Closes the lock screen activity, with no transition animation, as soon as the phone state leaves
 * idle, that is on a ringing or an active call.
 */
package com.ixvivio.bpcommon.activity;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {

	
	
	final LockscreenActivity activity;

	
	CallStateListener(LockscreenActivity activity) {
		super();
		this.activity = activity;
	}
	
	
	@Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        if (state != TelephonyManager.CALL_STATE_IDLE) {
        	this.activity.finish();
        	this.activity.overridePendingTransition(0, 0);
        }
    }

}
