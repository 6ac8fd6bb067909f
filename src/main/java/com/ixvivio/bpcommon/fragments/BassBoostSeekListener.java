/*
 * Applies the bass boost seek bar position to the fragment's BassBoost strength and shows it as a
 * percentage. If the effect throws, the bar is disabled, the toggle is unchecked and the stored
 * effect settings are reset.
 */
package com.ixvivio.bpcommon.fragments;

import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivio.bpcommon.util.PlayerPrefs;

final class BassBoostSeekListener implements SeekBar.OnSeekBarChangeListener {
	final TextView valueLabel;
	
	final SeekBar strengthBar;
	final CompoundButton toggle;
	final SoundEffectsFragment fragment;
	
	BassBoostSeekListener(SoundEffectsFragment fragment, SeekBar strengthBar, CompoundButton toggle, TextView valueLabel2){
		this.strengthBar = strengthBar;
		this.toggle = toggle;
		this.fragment = fragment;
		this.valueLabel = valueLabel2;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		try{
			// With no BassBoost on the fragment, nothing is applied but the label still updates.
			if(fragment.bassBoost != null) fragment.bassBoost.setStrength((short) progress);
		} catch (java.lang.UnsupportedOperationException unsupported){
			// Not supported! 
			fragment.showBassBoostNotSupported();
			// Both catch branches undo the same things and differ only in the message shown to the
			// user.
			strengthBar.setEnabled(false);
			toggle.setChecked(false);
			PlayerPrefs.resetEffects(fragment.getActivity());
		} catch (Exception e){
			Toast.makeText(fragment.getActivity(), "Error starting BassBoost", Toast.LENGTH_SHORT).show();
			strengthBar.setEnabled(false);
			toggle.setChecked(false);
			PlayerPrefs.resetEffects(fragment.getActivity());
		}
		if(progress == 0){
			valueLabel.setText("0"+" %");
		} else {
			// The strength is treated as out of 1000: progress 500 shows "50 %", and 333 shows "33
			// %" because the cast truncates 33.3.
			valueLabel.setText((int) (progress/1000F*100)+" %");
		}		
	}
}
