/*
 * Sets the right channel volume from this seek bar, keeping the left level from
 * fragment.leftSeekBar.
 */
package com.ixvivio.bpcommon.fragments;

import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvivio.bpcommon.util.MusicController;

final class StereoBalanceInverseSeekListener implements SeekBar.OnSeekBarChangeListener {
	final TextView valueLabel;
	final SoundEffectsFragment fragment;
	
	StereoBalanceInverseSeekListener(SoundEffectsFragment fragment, TextView valueLabel){
		this.fragment = fragment;
		this.valueLabel = valueLabel;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		valueLabel.setText(progress+" %");
		float float_left = 0.01F * fragment.leftSeekBar.getProgress();
		// Progress is scaled by 0.01. With the left bar at 80 and this bar at 50, the call is
		// setVolume(0.8, 0.5).
		MusicController.getInstance().setVolume(float_left, 0.01F*progress);
	}
}
