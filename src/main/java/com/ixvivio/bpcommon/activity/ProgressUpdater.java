/*
 * Refreshes the lock screen's times and seek bar on each tick while playing, and reschedules
 * itself every second, plus ProgressSyncRunnable half a second later, for as long as the activity
 * is active.
 */
package com.ixvivio.bpcommon.activity;

import com.ixvivio.bpcommon.fragments.PlayerControlsFragment;
import com.ixvivio.bpcommon.util.MusicController;

final class ProgressUpdater implements Runnable {

	
	final LockscreenActivity activity;
	
	
	
	ProgressUpdater(LockscreenActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void run()
	{
        if (!this.activity.seekBar.isPressed()
            && MusicController.getInstance().isPlayingNow())
        {
			// While trackTooShort is set the duration is read again: above 316000000 the total
			// shows as formatTime(-1) and the flag stays set, from 51 up to 316000000 it becomes
			// the seek bar maximum (say 240000) and clears the flag, and 50 or less waits for a
			// later tick.
			if (this.activity.trackTooShort) 
			{
				int duration = MusicController.getInstance().getDuration();
				if (duration > 316000000)
				{
					this.activity.totalTimeView.setText(PlayerControlsFragment.formatTime(-1));
					this.activity.trackTooShort = true;
				} 
				else if (duration > 50)
				{
					this.activity.seekBar.setMax(duration);
					this.activity.totalTimeView.setText(PlayerControlsFragment.formatTime(duration));
					this.activity.trackTooShort = false;
				}
			}
			
			int position = MusicController.getInstance().getCurrentPosition();
			if (position > 316000000)
			{
				this.activity.playedTimeView.setText(PlayerControlsFragment.formatTime(-1));
				this.activity.trackTooShort = true;
			} 
			else
			{
				this.activity.playedTimeView.setText(PlayerControlsFragment.formatTime(position));
			}
			this.activity.seekBar.setProgress(position);
		}
		
		if (this.activity.active) 
		{
			this.activity.handler.postDelayed(this.activity.progressUpdater, 1000L);
			this.activity.handler.postDelayed(this.activity.progressSyncRunnable, 500L);
		}
	}
}
