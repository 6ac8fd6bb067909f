/*
 * Per-second countdown for the sleep timer. Each tick stores the remaining time and refreshes the
 * notification under the service's timerLock. When the countdown ends, it normally pauses at once
 * and posts a forced stop 500 ms later if the player is still playing. If finishing the track is
 * enabled and music is playing, it instead starts a second countdown ending 100 ms before the
 * track does, posts a stop 100 ms after the track ends, and switches the notification to a waiting
 * title.
 */
package com.ixvivio.bpcommon;

import android.os.CountDownTimer;
import android.os.Handler;

import com.ixvivio.bpcommon.util.MusicController;
import com.ms.pluto.player.R;

final class SleepCountdownTimer extends CountDownTimer {
	SleepCountdownTimer(SleepTimerService timerService, long millisInFuture, final boolean finishAfter) {
        super(millisInFuture, 1000);
        this.finishOnEnd = finishAfter;
        service = timerService;
    }
	final SleepTimerService service;
	final boolean finishOnEnd;
	@Override
	public final void onTick(long millisUntilFinished) {
		synchronized(service.timerLock){
			service.remainingMillis = millisUntilFinished;
			service.updateNotification(millisUntilFinished);
			service.timerRunning = true;
		}
	}
	@Override
	public final void onFinish() {
		synchronized(service.timerLock){
			// finishOnEnd marks the second, track-end countdown, so that countdown always pauses
			// instead of waiting for the track again.
			if(finishOnEnd || !SleepTimerService.isFinishEnabled(service)){
				MusicController.getInstance().pausePlayback(true);

				if(MusicController.getInstance().isPlayingNow()){
					//Force stop if it fails.
					if(service.handler == null){
						service.handler = new Handler();
					}
					service.handler.postDelayed(service.stopRunnable, 500L);
				}
				service.hideNotification();
				service.fadeWaiting = false;
			}
			else if(MusicController.getInstance().isPlayingNow()){
				int remainingTrackMillis = MusicController.getInstance().getRemainingTime();
				// Under 100 ms left, waiting is not worth it, so playback stops and rewinds at
				// once.
				if(remainingTrackMillis < 100){
					MusicController.getInstance().stopAndRewind();
					service.hideNotification();
				} else {
					// Example: 30,000 ms left in the track gives a new countdown of 29,900 ms and
					// a forced stop posted at 30,100 ms.
					SleepTimerService.startTimer(service, remainingTrackMillis - 100, true);
					if(service.handler == null){
						service.handler = new Handler();
					}
					service.handler.postDelayed(service.stopRunnable, remainingTrackMillis + 100);
					// With fadeWaiting set, the service's onValue stops and rewinds when the
					// player reports value 1.
					service.fadeWaiting = true;
					service.notificationBuilder.setContentTitle(
							service.getString(R.string.Sleeptimer_Wait_For_Track));
					service.startForeground(53561, service.notificationBuilder.build());
					MusicController.getInstance().setCrossfadeEnabled(false);
				}
			} else {
				service.hideNotification();
			}
			// In the track-end branch these run after startTimer, so remainingMillis and
			// timerRunning read 0 and false until the new countdown's first tick.
			service.remainingMillis = 0;
			service.timerRunning = false;
		}
	}
}
