/*
 * Moves the device's music-stream volume to the seek bar position when the user drags the bar,
 * then notifies MusicController.
 */
package com.ixvivio.bpcommon.fragments;

import android.media.AudioManager;
import android.widget.SeekBar;

import com.ixvivio.bpcommon.util.MusicController;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class VolumeSeekListener2 implements SeekBar.OnSeekBarChangeListener {
	final SoundEffectsFragment fragment;
	
	VolumeSeekListener2(SoundEffectsFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int arg1, boolean fromUser) {
		// Changes made in code (fromUser false) are ignored, so setting the bar to the current
		// volume does not write the volume back.
		if(fromUser){
			try {
				// Flags 0 means the system volume panel is not shown. The progress is used
				// directly as the stream volume index.
				fragment.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, arg1,0);
				MusicController.getInstance().notifyEvent();
			} catch (SecurityException e) {
				// Existing croutons are cancelled first, so repeated failures while dragging show
				// a single alert instead of a queue.
				Crouton.cancelAllCroutons();
				Crouton.showText(fragment.getActivity(), R.string.Error_unknown, Style.ALERT);
			}
		}
	}
}
