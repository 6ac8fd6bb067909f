/*
 * Countdown that reads the remaining track time every second. Under 200 ms it only cancels the
 * short sleep timer. Under the service's sleepThreshold it first crossfades over all but the last
 * 100 ms; for example, 3,000 ms remaining gives crossfadeTo(2,900).
 */
package com.ixvivio.bpcommon;

import android.os.CountDownTimer;

import com.ixvivio.bpcommon.util.MusicController;

final class PlaybackStopTimer extends CountDownTimer {
	PlaybackStopTimer(PlaybackService playbackService, long totalTime){
		super(totalTime, 1000L);
		service = playbackService;
	}
	final PlaybackService service;
	@Override
	public final void onTick(long millisUntilFinished) {
		int remaining = MusicController.getInstance().getRemainingTime();
		if(remaining < 200){
			service.cancelShortSleepTimer();
		} else if(remaining < service.sleepThreshold){
			MusicController.getInstance().crossfadeTo(remaining - 100);
			service.cancelShortSleepTimer();
		}
	}
	@Override
	public final void onFinish() {}
}
