/*
 * Starts the music service when a headset is plugged in, if the analog-start preference is on and
 * nothing is playing locally or in remote mode; after boot it hands off to
 * PlugService.applyAnalogStart.
 */
package com.ixvivio.bpcommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvivio.blackplayerfree.MusicService;
import com.ixvivio.bpcommon.util.MusicController;

public class HeadsetPlugReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The sticky headset broadcast delivered at registration reports the current state, not a
		// new plug event, so it is ignored.
		if (isInitialStickyBroadcast()) {
			return;
		}
		
		if (intent != null && intent.getAction() != null) {
			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG) && 
					PlugService.isAnalogStartEnabled(context)) {
				// The "state" extra is 1 when plugged; 0 for unplugged and -1 for a missing extra
				// fall to default and do nothing.
				switch (intent.getIntExtra("state", -1)) {
				case 1:
					if (!MusicController.getInstance().isPlayingNow() && 
							!MusicController.getInstance().isRemoteMode()) {
						Intent i = new Intent(context, MusicService.class);
						i.putExtra("remote_action", 22);
						context.startService(i);
					}

					break;
				default:
					break;
				}
			} else if (intent.getAction()
					.equals(Intent.ACTION_BOOT_COMPLETED)) {
				PlugService.applyAnalogStart(context);
			}

		}
	}


}
