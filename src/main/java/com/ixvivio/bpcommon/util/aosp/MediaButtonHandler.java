/*
 * Runs the delayed half of headset button handling for NewMediaButtonReceiver, which posts
 * messages to this handler. A what-1 message opens the main activity unless that press has already
 * done so. A what-2 message turns its click count into a command for dispatchKeyCode. After either
 * one, the receiver drops its wake lock if nothing else is pending.
 */
package com.ixvivio.bpcommon.util.aosp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ixvivio.blackplayerfree.activities.ViewPagerActivity;

final class MediaButtonHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		// 21 means no command. It stays 21 for a click count outside 1 to 3, so nothing is
		// dispatched.
		int keyCode = 21;
		
		switch (msg.what) {
		case 1:
			new StringBuilder("Handling longpress timeout, launched ")
					.append(NewMediaButtonReceiver.longPressHandled);
			if (!NewMediaButtonReceiver.longPressHandled) {
				Context appContext = (Context) msg.obj;
				
				Intent intent = new Intent();
				intent.setClass(appContext, ViewPagerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
			              	Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    appContext.startActivity(intent);	
			    
			    NewMediaButtonReceiver.longPressHandled = true;
			}
			break;
		case 2:
			int clickCount = msg.arg1;
			
			switch (clickCount) {
			case 1:
				keyCode = 26;
				break;
			case 2:
				keyCode = 23;
				break;
			case 3:
				keyCode = 24;
				break;
			}
			if (keyCode != 21) {
			    NewMediaButtonReceiver.dispatchKeyCode((Context) msg.obj, keyCode);
			}
			
			break;
		}
		// Release the wake lock if we're done.
		NewMediaButtonReceiver.releaseWakeLockIfIdle();  
	}
}
