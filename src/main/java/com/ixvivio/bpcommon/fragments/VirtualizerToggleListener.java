/*
 * Turns the Virtualizer on or off, keeps the strength bar enabled only while it is active, and
 * stores the state and strength in PlayerPrefs.
 */
package com.ixvivio.bpcommon.fragments;

import android.media.audiofx.Virtualizer;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.PlayerPrefs;

final class VirtualizerToggleListener implements CompoundButton.OnCheckedChangeListener {
	final SeekBar strengthBar;
	final SoundEffectsFragment fragment;
	
	VirtualizerToggleListener(SoundEffectsFragment fragment, SeekBar strengthBar){
		this.strengthBar = strengthBar;
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try{
			strengthBar.setEnabled(isChecked);
			MusicController musicController = MusicController.getInstance();
			Virtualizer virtualizer = musicController.getVirtualizer();

			if(isChecked) {
				// No Virtualizer is available, so the toggle, bar and preference are reverted to
				// off and the method returns early.
				if(virtualizer == null){
					Toast.makeText(fragment.getActivity(), "Failed to start Virtualizer, incompatible device", Toast.LENGTH_SHORT).show();
					buttonView.setChecked(false);
					strengthBar.setEnabled(false);
					PlayerPrefs.setVirtualizerEnabled(fragment.getActivity(), false);
					return;
				} else {
					if(!virtualizer.getStrengthSupported()){
						strengthBar.setEnabled(false);
						fragment.showNotSupported("Virtualizer");
						// When strength control is unsupported, isChecked is cleared. The shared
						// code below then disables the effect and stores it as off.
						isChecked = false;
					} else {
						virtualizer.setEnabled(isChecked);
						short strength = PlayerPrefs.getVirtualizerStrength(fragment.getActivity());
						virtualizer.setStrength(strength);
					}
				}
			}
			// This runs for both enabling and disabling. The current rounded strength is saved
			// each time before the final enabled state is applied.
			if(virtualizer != null){
				PlayerPrefs.setVirtualizerStrength(fragment.getActivity(), virtualizer.getRoundedStrength());
				virtualizer.setEnabled(isChecked);
			}
			PlayerPrefs.setVirtualizerEnabled(fragment.getActivity(), isChecked);

		} catch (Exception e) {
			if(isChecked){
				buttonView.setChecked(false);
				strengthBar.setEnabled(false);
				fragment.showNotSupported("Virtualizer");
			}
		}
	}
}
