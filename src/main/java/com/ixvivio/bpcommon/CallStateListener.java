/*
 * Reacts to phone call state changes for the playback service it is built with. On ringing it may
 * pause playback and mark the owner as silenced. When the call ends, it schedules a delayed resume
 * through the owner's main handler, but only if pause-on-call is enabled. Ringing and off-hook
 * also cancel the owner's timeout when that setting is on.
 */
package com.ixvivio.bpcommon;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ixvivio.bpcommon.util.MusicController;

final class CallStateListener extends PhoneStateListener {
	
	final PlaybackService owner;
	
	CallStateListener(PlaybackService owner) {
		this.owner = owner;
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		if (state == TelephonyManager.CALL_STATE_RINGING) {	
			if (MusicController.getInstance().getPlayerMode() == 1 && 
					MusicController.getInstance().isPlayingNow()) {
				MusicController.getInstance().pausePlayback(false);
				owner.isSilenced = true;
			}
			// Drops any resume already queued, so a second call that rings during the 1500 ms
			// delay does not restart playback.
			owner.mainHandler.removeCallbacks(owner.playbackHandler);
			if (PlaybackService.isPauseOnCall(owner)) {
				owner.cancelTimeout();
			}

		} else if (state == TelephonyManager.CALL_STATE_IDLE) {
			if (PlaybackService.isPauseOnCall(owner)) {
				// Resume shortly after a call that silenced playback
				if (owner.isSilenced) {
					owner.mainHandler.removeCallbacks(owner.playbackHandler);
					owner.playbackHandler.expectedIndex = MusicController.getInstance().currentIndex;
					owner.mainHandler.postDelayed(owner.playbackHandler, 1500);
					owner.isSilenced = false;
				}
			} else {
				owner.isSilenced = false;
			}
		} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
			if (PlaybackService.isPauseOnCall(owner)) {
				owner.cancelTimeout();
			}
		}
	}

}
