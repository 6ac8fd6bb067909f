/*
 * Applies the amplifier seek bar position to the fragment's LoudnessEnhancer as the target gain
 * and shows the value in the label. The gain is written to PlayerPrefs only when the user lets go
 * of the bar, not on every step.
 */
package com.ixvivio.bpcommon.fragments;

import android.os.Build;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvivio.bpcommon.util.PlayerPrefs;

final class AmplifierGainSeekListener implements SeekBar.OnSeekBarChangeListener {
	final TextView valueLabel;
	
	final SeekBar gainBar;
	final SoundEffectsFragment fragment;
	
	AmplifierGainSeekListener(SoundEffectsFragment fragment, SeekBar gainBar, TextView valueLabel){
		this.fragment = fragment;
		this.gainBar = gainBar;
		this.valueLabel = valueLabel;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		try {
			// LoudnessEnhancer calls are guarded by the KitKat level check. The value stored is
			// read back from the effect rather than from the bar. Any error is swallowed, so the
			// saved gain simply stays unchanged.
			if (fragment.loudnessEnhancer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				PlayerPrefs.setLoudnessGain(fragment.getActivity(), fragment.loudnessEnhancer.getTargetGain());
			}
		} catch (Throwable e) {}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		try {
			if (fragment.loudnessEnhancer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				fragment.loudnessEnhancer.setTargetGain(progress);
		} catch (Exception e) {
			// If the effect rejects the gain, the bar and the effect both drop to 0.
			// setProgress(0) can call this method again with 0.
			gainBar.setProgress(0);
			try {
				if (fragment.loudnessEnhancer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					fragment.loudnessEnhancer.setTargetGain(0);
			} catch (Exception e1) {}
			progress = 0;
		}
		// The label shows the raw progress, so a bar at 600 reads "600 mDB".
		valueLabel.setText(progress+" mDB");	
	}
}
