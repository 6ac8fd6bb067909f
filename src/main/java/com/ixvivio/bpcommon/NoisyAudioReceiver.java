/*
 * Pauses local playback when the system reports that audio is becoming noisy, then notifies timer
 * listeners. In remote mode it returns before even checking the action.
 */
package com.ixvivio.bpcommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.ixvivio.bpcommon.util.MusicController;

public final class NoisyAudioReceiver extends BroadcastReceiver {
	protected NoisyAudioReceiver(){}
	@Override
	public final void onReceive(Context context, Intent intent) {
		MusicController player = MusicController.getInstance();
		if (player.isRemoteMode()) {
            return;
        }
		// Only the noisy-audio action is acted on; any other action delivered to this receiver is
		// ignored.
		if(AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())){
	        player.pausePlayback(false);
	        player.notifyTimerTick();
		}
	}
}
