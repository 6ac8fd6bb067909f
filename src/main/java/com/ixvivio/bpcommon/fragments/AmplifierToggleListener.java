/*
 * Turns the amplifier (LoudnessEnhancer) on or off for SoundEffectsFragment and keeps the gain bar
 * and PlayerPrefs in step. The effect is fetched lazily from MusicController and cached on the
 * fragment.
 */
package com.ixvivio.bpcommon.fragments;

import android.os.Build;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.PlayerPrefs;
import com.ms.pluto.player.R;

final class AmplifierToggleListener implements CompoundButton.OnCheckedChangeListener {
	final SeekBar gainBar;
	final SoundEffectsFragment fragment;
	
	AmplifierToggleListener(SoundEffectsFragment fragment, SeekBar gainBar){
		this.gainBar = gainBar;
		this.fragment = fragment;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try{
			gainBar.setEnabled(isChecked);
			
			if (isChecked) {
				if (fragment.loudnessEnhancer == null) 
					fragment.loudnessEnhancer = MusicController.getInstance().getLoudnessEnhancer();
				// No enhancer is available, so the toggle, bar and preference are all reverted to
				// off. setChecked(false) calls this listener again with false, and that pass also
				// writes the disabled state.
				if (fragment.loudnessEnhancer == null){
					fragment.showNotSupported(fragment.getString(R.string.amplifier_lowercase));
					buttonView.setChecked(false);
					gainBar.setEnabled(false);
					PlayerPrefs.setLoudnessEnabled(fragment.getActivity(), false);
					return;
				}
			}
			
			if (fragment.loudnessEnhancer != null) {
				if (!isChecked){
					if( fragment.loudnessEnhancer.getEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
						PlayerPrefs.setLoudnessGain(fragment.getActivity(), fragment.loudnessEnhancer.getTargetGain());
				}
				fragment.loudnessEnhancer.setEnabled(isChecked);
				if(isChecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
					fragment.loudnessEnhancer.setTargetGain(PlayerPrefs.getLoudnessGain(fragment.getActivity()));
				}
			}
			
			PlayerPrefs.setLoudnessEnabled(fragment.getActivity(), isChecked);
		} catch (Exception e){
			// On an exception only the message is shown. The toggle state and preference are left
			// as they were when the error occurred.
			fragment.showNotSupported(fragment.getString(R.string.amplifier_lowercase));
		}
	
	}
}
