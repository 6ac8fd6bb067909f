/*
 * Countdown that ticks every 2300 ms and, holding PlaybackService.timerLock, uses the current
 * track's remaining time to switch the owner's sleep timers, acting on one tick at most.
 */
package com.ixvivio.bpcommon;

import android.os.CountDownTimer;

import com.ixvivio.bpcommon.util.MusicController;

final class TickTimer extends CountDownTimer {
	
	final PlaybackService owner;
	private boolean tickHandled = false;
	
	TickTimer(PlaybackService owner, long millisInFuture) {
		super(millisInFuture, 2300L);
		this.owner = owner;
	}
	
	@Override
	public final void onTick(long millisUntilFinished) {
		if (!tickHandled) {
			synchronized (PlaybackService.timerLock) {
				int remainingTime = MusicController.getInstance().getRemainingTime();
				// With 5000 ms left, the short timer starts; with 200 ms left, the long timer is
				// cancelled instead.
				if (remainingTime < 300) { //300 ms
					owner.cancelLongSleepTimer();
					tickHandled = true;
				} else if (remainingTime < 6600) {
					owner.startShortSleepTimer();
					tickHandled = true;
				}
			}
		}
	}
	
	@Override
	public final void onFinish() {
	}
}
