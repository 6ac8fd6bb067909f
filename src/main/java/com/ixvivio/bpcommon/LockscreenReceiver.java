/*
 * Launches LockscreenActivity as a new task when the screen turns off, but only if no call is
 * active and the playback service is either suppressed or in the foreground. Any other broadcast
 * action is ignored.
 */
package com.ixvivio.bpcommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.ixvivio.bpcommon.activity.LockscreenActivity;
import com.ixvivio.bpcommon.util.AppUtils;

final class LockscreenReceiver extends BroadcastReceiver {
	LockscreenReceiver(PlaybackService playbackService){
		service = playbackService;
	}
	final PlaybackService service;
	@Override
	public final void onReceive(Context context, Intent intent) {
		if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())
        		&& AppUtils.isNotInCall(context) && (PlaybackService.isSuppressed || service.isForeground)){
			Intent lockIntent = new Intent(context, LockscreenActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver
			// context rather than from an activity.
			lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Both branches add FLAG_SHOW_WHEN_LOCKED; the branch before Lollipop adds one further
            // flag.
            if(AppUtils.hasLollipop){
            	lockIntent.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            } else {
            	lockIntent.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            	lockIntent.addFlags(134217728);
            }
            lockIntent.addFlags(2010);
	        context.startActivity(lockIntent);
        }
	}
}
