/*
 * One step of a held-skip rewind: while skipHeld is set it jumps back through the controller,
 * refreshes the time label and bar, bounces the previous button, and while resumed reschedules
 * rewindRunnable with a shrinking delay and a brief vibration.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.Context;
import android.os.Vibrator;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.MusicController;

final class SeekProgressUpdater implements Runnable {
	final PlayerControlsFragment fragment;
	
	SeekProgressUpdater(PlayerControlsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void run() {
        if (fragment.skipHeld) {
            MusicController.getInstance().seekBack4s();
            int currentPos = MusicController.getInstance().getCurrentPosition();
            // Positions above this cutoff display formatTime(-1) and mark the duration unknown.
            if (currentPos > 1964800000) {
                fragment.playedTimeView.setText(PlayerControlsFragment.formatTime(-1));
                fragment.durationUnknown = true;
            } else {
                fragment.playedTimeView.setText(PlayerControlsFragment.formatTime(currentPos));
            }
            fragment.progressBar.setProgress(currentPos);
            if (AppUtils.hasJellyBean) {
                fragment.bounceView(fragment.prevButton);
            }
            if (fragment.resumed) {
                // speed up rewind over time
                if (fragment.longPressDelay > 100) {
                    // The floor is higher than fast-forward's: from 160 the delay goes 140, 120,
                    // 100 and then holds.
                    fragment.longPressDelay -= 20;
                }
                fragment.handler.postDelayed(fragment.rewindRunnable, fragment.longPressDelay);
                try {
					// The vibrator is looked up once and cached on the fragment; failures are only
					// logged, and the next step is already posted, so the repeat continues.
					if (fragment.vibrator == null) {
						fragment.vibrator = (Vibrator) fragment.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
					}
					fragment.vibrator.vibrate(2);
				} catch (Exception e) {
					AppUtils.logException(e);
				}
            }
        }
	}
}
