/*
 * Applies the virtualizer seek bar position as the Virtualizer strength and shows it as a
 * percentage. On any failure it shows a not-supported message, disables the bar and unchecks the
 * toggle.
 */
package com.ixvivio.bpcommon.fragments;

import android.media.audiofx.Virtualizer;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvivio.bpcommon.util.MusicController;

final class VirtualizerSeekListener implements SeekBar.OnSeekBarChangeListener {
	final TextView valueLabel;
	
	final SeekBar strengthBar;
	final CompoundButton toggle;
	final SoundEffectsFragment fragment;
	
	VirtualizerSeekListener(SoundEffectsFragment fragment, TextView valueLabel, SeekBar strengthBar, CompoundButton toggle){
		this.fragment = fragment;
		this.valueLabel = valueLabel;
		this.strengthBar = strengthBar;
		this.toggle = toggle;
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
		try {
			MusicController musicController = MusicController.getInstance();
			// The Virtualizer is read from MusicController on each change instead of being cached
			// on the fragment.
			Virtualizer virtualizer= musicController.getVirtualizer();
			if(virtualizer != null) virtualizer.setStrength((short) progress);
			// The label is only updated when setStrength succeeds; on failure it keeps its
			// previous text. A strength of 250 reads "25 %".
			if(progress == 0){
				valueLabel.setText("0"+" %");
			} else {
				valueLabel.setText((int) (progress/1000F*100)+" %");
			}
		} catch (java.lang.UnsupportedOperationException  unsupported){
			// Not supported! 
			fragment.showNotSupported("Virtualizer");
			strengthBar.setEnabled(false);
			toggle.setChecked(false);
		} catch (Throwable  e){
			fragment.showNotSupported("Virtualizer");
			strengthBar.setEnabled(false);
			toggle.setChecked(false);
		}		
	}
}
