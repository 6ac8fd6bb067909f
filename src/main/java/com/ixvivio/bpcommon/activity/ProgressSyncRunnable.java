/*
 * Moves the lock screen seek bar to the current playback position, skipping the update while the
 * user is pressing the bar.
 */
package com.ixvivio.bpcommon.activity;

import com.ixvivio.bpcommon.util.MusicController;

final class ProgressSyncRunnable implements Runnable {

	
	final LockscreenActivity activity;
	
	
	
	ProgressSyncRunnable(LockscreenActivity activity) {
		this.activity = activity;
	}


	@Override
	public final void run()
	{
        if (!this.activity.seekBar.isPressed())
            this.activity.seekBar.setProgress(MusicController.getInstance().getCurrentPosition());
	}

}
