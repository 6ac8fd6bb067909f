/*
 * Sets the left channel volume from this seek bar, keeping the right level from
 * fragment.rightSeekBar.
 */
package com.ixvivio.bpcommon.fragments;

import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvivio.bpcommon.util.MusicController;

final class StereoBalanceSeekListener implements SeekBar.OnSeekBarChangeListener {
	final TextView valueLabel;
	final SoundEffectsFragment fragment;
	
	StereoBalanceSeekListener(SoundEffectsFragment fragment, TextView valueLabel){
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
	public void onProgressChanged(SeekBar seekBar, int arg1, boolean arg2) {
		valueLabel.setText(arg1+" %");
		float rightChannel = 0.01F * fragment.rightSeekBar.getProgress();
		// Progress is scaled by 0.01. With this bar at 30 and the right bar at 100, the call is
		// setVolume(0.3, 1.0).
		MusicController.getInstance().setVolume(0.01F*arg1, rightChannel);
	}
}
