/*
 * One step of a held-skip fast-forward: while skipHeld is set it jumps ahead through the
 * controller, refreshes the time label and progress bar, and, while the fragment is resumed,
 * schedules the next step with a shrinking delay and a short vibration.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.Context;
import android.os.Vibrator;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.MusicController;

final class ProgressUpdater2 implements Runnable {
	final PlayerControlsFragment fragment;
	
	ProgressUpdater2(PlayerControlsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void run() {
        if (fragment.skipHeld) {
            MusicController.getInstance().seekForward4s();
            int currentPos = MusicController.getInstance().getCurrentPosition();
            // Positions above this cutoff show formatTime(-1) and flag the duration as unknown.
            if (currentPos > 1964000000) {
                fragment.playedTimeView.setText(PlayerControlsFragment.formatTime(-1));
                fragment.durationUnknown = true;
            } else {
                fragment.playedTimeView.setText(PlayerControlsFragment.formatTime(currentPos));
            }
            fragment.progressBar.setProgress(currentPos);
            if (AppUtils.hasJellyBean) {
                fragment.bounceView(fragment.nextButton);
            }
            if (fragment.resumed) {
                // speed up fast forward over time
                if (fragment.longPressDelay > 90) {
                    // Each step takes 20 ms off while the delay is above 90, so 150 runs 130, 110,
                    // 90 and then stays; 100 drops once to 80.
                    fragment.longPressDelay -= 20;
                }
                fragment.handler.postDelayed(fragment.fastForwardRunnable, fragment.longPressDelay);
                try {
					if (fragment.vibrator == null) {
						fragment.vibrator = (Vibrator) fragment.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
					}
					fragment.vibrator.vibrate(3);
				} catch (Exception e) {
					AppUtils.logException(e);
				}
            }
        }
	}
}
