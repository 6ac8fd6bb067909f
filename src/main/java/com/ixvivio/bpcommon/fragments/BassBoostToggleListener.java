/*
 * Turns the bass boost effect on or off for SoundEffectsFragment, keeps the strength bar's enabled
 * state in step, and stores the choice and strength in PlayerPrefs. The BassBoost is fetched from
 * MusicController on first use and cached on the fragment.
 */
package com.ixvivio.bpcommon.fragments;

import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.PlayerPrefs;

final class BassBoostToggleListener implements CompoundButton.OnCheckedChangeListener {
	final SeekBar strengthBar;
	final SoundEffectsFragment fragment;
	
	BassBoostToggleListener(SoundEffectsFragment fragment, SeekBar strengthBar){
		this.strengthBar = strengthBar;
		this.fragment = fragment;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try{
			strengthBar.setEnabled(isChecked);
			// The preference is written before support is checked. If enabling fails,
			// setChecked(false) re-enters with false and overwrites it.
			PlayerPrefs.setBassBoostEnabled(fragment.getActivity(), isChecked);
			if(fragment.bassBoost == null){
				fragment.bassBoost = MusicController.getInstance().getBassBoost();
			}
			if(isChecked){
				if(fragment.bassBoost == null){
					buttonView.setChecked(false);
					strengthBar.setEnabled(false);
					fragment.showBassBoostNotSupported();
				} else {
					fragment.bassBoost.setEnabled(isChecked);
					// Enabling restores the strength saved at the last disable.
					fragment.bassBoost.setStrength(PlayerPrefs.getBassBoostStrength(fragment.getActivity()) );
				}
			} else {
				if(fragment.bassBoost != null){
					// The strength is saved before disabling, so the next enable restores it.
					PlayerPrefs.setBassBoostStrength(fragment.getActivity(), fragment.bassBoost.getRoundedStrength());
					fragment.bassBoost.setEnabled(isChecked);
				}
			}
		} catch (Exception e){
			// Errors are only reverted when turning on; a failure while turning off leaves the
			// toggle off.
			if(isChecked){
				buttonView.setChecked(false);
				strengthBar.setEnabled(false);
				fragment.showBassBoostNotSupported();
			}
		}
	}
}
