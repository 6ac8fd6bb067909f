/*
 * Keeps the lock screen's played time in step with a drag on the seek bar and seeks playback to
 * the spot where the drag ends.
 */
package com.ixvivio.bpcommon.activity;

import android.widget.SeekBar;

import com.ixvivio.bpcommon.fragments.PlayerControlsFragment;
import com.ixvivio.bpcommon.util.MusicController;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

	
	final LockscreenActivity activity;

	
	
	SeekBarListener(LockscreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser)
	{
		// Only a drag held by the user rewrites the played time, not progress set by the updater
		// runnables.
		if (this.activity.seekBar.isPressed()) 
		{
			this.activity.playedTimeView.setText(PlayerControlsFragment.formatTime(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
		//No before seek action needed
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
		int progress = seekBar.getProgress();
        MusicController.getInstance().seekTo(progress);
        // A seek while paused also calls notifyPlayStateChanged, which a seek during playback
        // skips.
        if (!MusicController.getInstance().isPlayingNow()) {
        	MusicController.getInstance().notifyPlayStateChanged();
        }
        this.activity.playedTimeView.setText(PlayerControlsFragment.formatTime(progress));
	}

}
