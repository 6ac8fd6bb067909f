/*
 * Sets up and keeps the sound effects screen: media volume, bass boost, virtualizer, stereo
 * balance and, from KitKat on, the loudness enhancer. onActivityCreated loads stored values from
 * PlayerPrefs into seek bars and checkboxes. It applies the effects already enabled through
 * MusicController, then attaches the change listeners. Between onResume and onPause, the fragment
 * is registered as an IntValueListener with MusicController, so volume events can resync the
 * volume bar. onPause stores the stereo balance. onDestroy releases disabled effects or saves the
 * current strengths of enabled ones.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.Virtualizer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.PlayerPrefs;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public final class SoundEffectsFragment extends Fragment implements IntValueListener {
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_soundeffects, container, false);
	}

	/**
	 * Set in onActivityCreated together with audioManager. syncVolumeSeekBar relies on that
	 * pairing, since it null-checks only this field.
	 */
	private SeekBar volumeSeekBar;
	
	/**
	 * Kept as fields so onPause can read their final positions.
	 */
	SeekBar leftSeekBar;
	SeekBar rightSeekBar;

	AudioManager audioManager;
	
	/**
	 * Holds the effect only when bass boost was enabled at creation. onDestroy reads
	 * MusicController's own field instead.
	 */
	BassBoost bassBoost;

	/**
	 * Stays null unless loudness was enabled at creation on KitKat or later. onDestroy saves a
	 * gain only when this is set.
	 */
	LoudnessEnhancer loudnessEnhancer;
	
	void showBassBoostNotSupported() {
		showNotSupported(getString(R.string.bass_boost_lowercase));
	}
	
	void showNotSupported(String effectName) {
		// Clears pending messages first so repeated notices do not queue up.
		Crouton.cancelAllCroutons();
		Crouton.showText(getActivity(), getString(R.string.X_not_supported, effectName), Style.ALERT);
	}
	
	private void syncVolumeSeekBar() {
		if (volumeSeekBar != null) {
			// The bar's max is the stream's max volume index, so the volume index maps one to one
			// onto progress.
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (volumeSeekBar.getProgress() != volume) {
				volumeSeekBar.setProgress(volume);
			}
		}
	}
	
	@Override
	public void onResume() {
		syncVolumeSeekBar();
		// Registered here and removed in onPause, so volume events reach the bar only while the
		// screen is resumed.
		MusicController.getInstance().addListener(this);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		if (rightSeekBar != null && leftSeekBar != null)  {
			// Progress runs 0 to 100 and is scaled by 0.01. For example, 75 becomes 0.75. The
			// range check below stores only values from 0 to 1.
			float balanceRight =  rightSeekBar.getProgress() * 0.01f;
			float balanceLeft =  leftSeekBar.getProgress() * 0.01f;
			
			FragmentActivity activity = getActivity();
			if (!(balanceRight < 0.0f) && !(balanceRight > 1.0f) && PlayerPrefs.ensurePrefs(activity)) {
				PlayerPrefs.preferences.edit().putFloat("soundbalace_right", balanceRight).commit();
			}
			FragmentActivity leftActivity = getActivity();
			if (!(balanceLeft < 0.0f) && !(balanceLeft > 1.0f) && PlayerPrefs.ensurePrefs(leftActivity)) {
				PlayerPrefs.preferences.edit().putFloat("soundbalace_left", balanceLeft).commit();
			}
		}
		MusicController.getInstance().removeListener(this);
		super.onPause();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Typeface tf = Typefaces.getRegularTypeface(getActivity());
		Typeface tf_header = Typefaces.getHeaderTypeface(getActivity());
		
		// Volume, bass boost and virtualizer
		{	
			audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
			
			volumeSeekBar = (SeekBar) getView().findViewById(R.id.progress_volume);
			
			// The bar gets the music stream's maximum volume index as its max.
			volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC ));
			
			volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener2(this));
	
			ImageView imgView = (ImageView) getView().findViewById(R.id.img_volume_up);
			if(ThemeHelper.isLightTheme(getActivity())) {
				imgView.setImageResource(R.drawable.ic_volume_up_black);
			} else {
				imgView.setImageResource(com.dd.sdk.R.attr.textAppearanceSearchResultSubtitle);
			}
		
			// Volume header
			{
				TextView tvHeader = (TextView) getView()
						.findViewById(R.id.tv_soundeffects_volume_header);
				tvHeader.setTypeface(tf_header);
			}
			
			// Bass boost
			{
			TextView tvHeader = (TextView) getView()
					.findViewById(R.id.tv_equalizer_bassboost);
			TextView tvPercent = (TextView) getView()
					.findViewById(R.id.tv_soundeffects_bassboost_percent);
			tvPercent.setTypeface(tf);
			CompoundButton checkbox = (CompoundButton) getView()
					.findViewById(R.id.chbx_equalizer_enablebassboost);

			tvHeader.setTypeface(tf_header);
			checkbox.setTypeface(tf);

			SeekBar progress = (SeekBar) getView().findViewById(R.id.progress_bassboost);
			boolean enabled = PlayerPrefs.isBassBoostEnabled(getActivity());
			short strength = PlayerPrefs.getBassBoostStrength(getActivity());
			progress.setProgress(strength);
			if (strength == 0) {
				tvPercent.setText("0 %");
			} else {
				// Strength runs 0 to 1000. For example, 500 gives 500 / 1000 * 100 = 50 %.
				float percent = strength / 1000f * 100f;
				tvPercent.setText((int) percent + " %");
			}

			progress.setEnabled(enabled);
			checkbox.setChecked(enabled);
			checkbox.setOnCheckedChangeListener(new BassBoostToggleListener(this, progress));
			
			if (enabled) {
				// Any exception while getting or configuring the effect is ignored, and the
				// controls are still wired up below.
				try {
					bassBoost = MusicController.getInstance().getBassBoost();
					if (bassBoost != null) {
						if (bassBoost.getStrengthSupported()) {
							bassBoost.setEnabled(enabled);
							bassBoost.setStrength(PlayerPrefs.getBassBoostStrength(getActivity()));
						} else {
							showBassBoostNotSupported();
						}
					}
				} catch (Exception e) {
				}
			}

			// The listener is attached after the initial setProgress, so loading the stored value
			// does not go through it. The virtualizer, balance and loudness sections follow the
			// same order.
			progress.setOnSeekBarChangeListener(new BassBoostSeekListener(this, progress, checkbox, tvPercent));

		}
			// Virtualizer
		{
			TextView tvHeader = (TextView) getView()
					.findViewById(R.id.tv_soundeffects_virtualizer_header);
			TextView tvPercent = (TextView) getView()
					.findViewById(R.id.tv_soundeffects_virtualizer_precent);
			CompoundButton checkbox = (CompoundButton) getView()
					.findViewById(R.id.chbx_soundeffects_virtualizer_enable);

			tvHeader.setTypeface(tf_header);
			tvPercent.setTypeface(tf);
			checkbox.setTypeface(tf);


			SeekBar progress = (SeekBar) getView().findViewById(R.id.progress_virtualizer);
			boolean enabled = PlayerPrefs.isVirtualizerEnabled(getActivity());
			short strength = PlayerPrefs.getVirtualizerStrength(getActivity());
			progress.setProgress(strength);
			if (strength == 0) {
				tvPercent.setText("0 %");
			} else {
				float percent = strength / 1000f * 100f;
				// For example, a strength of 333 gives 33.3, shown as "33 %".
				tvPercent.setText((int) percent + " %");
			}

			progress.setEnabled(enabled);
			checkbox.setChecked(enabled);
			checkbox.setOnCheckedChangeListener(new VirtualizerToggleListener(this, progress));
			if (enabled) {
				try {
					Virtualizer virtualizer = MusicController.getInstance().getVirtualizer();
					if (virtualizer != null) {
						if (virtualizer.getStrengthSupported()) {
							virtualizer.setStrength(PlayerPrefs.getVirtualizerStrength(getActivity()));
							virtualizer.setEnabled(enabled);
						} else {
							showNotSupported("Virtualizer");
						}
					}
				} catch (Exception ex) {
					// Unlike bass boost, a failure here is reported to the user as not supported.
					showNotSupported("Virtualizer");
				}
			}

			progress.setOnSeekBarChangeListener(new VirtualizerSeekListener(this, tvPercent, progress, checkbox));

			}
		}
		
		// Stereo balance
		{
			Typeface boldTF = Typefaces.getBoldTypeface(getActivity());
			Typeface regularTF = Typefaces.getRegularTypeface(getActivity());
			
			float balanceLeft = PlayerPrefs.getSoundBalanceLeft(getActivity());
			float balanceRight = PlayerPrefs.getSoundBalanceRight(getActivity());
			
			Typefaces.applyHeaderTypeface((TextView) getView().findViewById(R.id.tv_soundeffect_soundbalace_header), getActivity());
			TextView leftPercent = (TextView) getView().findViewById(R.id.tv_soundeffect_left_percent);
			TextView rightPercent = (TextView) getView().findViewById(R.id.tv_soundeffect_right_percent);
			leftPercent.setTypeface(regularTF);
			rightPercent.setTypeface(regularTF);
			// Stored balances run 0 to 1. For example, 0.5 is shown as "50 %" and sets progress
			// 50.
			leftPercent.setText((int)(balanceLeft * 100f) + " %");
			rightPercent.setText((int)(balanceRight * 100f) + " %");

			TextView leftHeader= (TextView) getView().findViewById(R.id.tv_soundeffect_left_header);
			TextView rightHeader= (TextView) getView().findViewById(R.id.tv_soundeffect_right_header);
			leftHeader.setTypeface(boldTF);
			rightHeader.setTypeface(boldTF);
			
			leftSeekBar = (SeekBar) getView().findViewById(R.id.seekBar_soundeffect_left);
			rightSeekBar = (SeekBar) getView().findViewById(R.id.seekBar_soundeffect_right);
			
			leftSeekBar.setProgress((int)(balanceLeft * 100f));
			rightSeekBar.setProgress((int)(balanceRight * 100f));
			
			leftSeekBar.setOnSeekBarChangeListener(new StereoBalanceSeekListener(this, leftPercent));
			// The right bar uses a different listener class from the left one.
			rightSeekBar.setOnSeekBarChangeListener(new StereoBalanceInverseSeekListener(this, rightPercent));
		}
		
		// Loudness enhancer
		if(AppUtils.hasKitKat) {
			Typeface tfRegular = Typefaces.getRegularTypeface(getActivity());
			Typefaces.applyHeaderTypeface((TextView) getView().findViewById(R.id.tv_soundeffects_loudness_header), getActivity());
			TextView tvWarning = (TextView) getView().findViewById(R.id.tv_soundeffect_loudness_warning);
			TextView tvPercent = (TextView) getView().findViewById(R.id.tv_soundeffect_loudness_percent);
			// If the layout has no percent view, the section is skipped and its layout stays
			// visible.
			if (tvPercent != null) {
				tvPercent.setTypeface(tfRegular);
				
				tvWarning.setText(getString(R.string.warning) + "\n" +getString(R.string.high_volume_warning));
				tvWarning.setTypeface(tfRegular);
				
				CompoundButton checkbox = (CompoundButton) getView().findViewById(R.id.chbx_equalizer_enable_loudness);
				checkbox.setTypeface(tfRegular);
				
				SeekBar progress = (SeekBar) getView().findViewById(R.id.progress_loudness);
				
				boolean enabled = PlayerPrefs.isLoudnessEnabled(getActivity());
				int strength = PlayerPrefs.getLoudnessGain(getActivity());
				progress.setProgress(strength);
				// Gain is in millibels, the unit setTargetGain takes, so a max of 4000 is 40 dB.
				progress.setMax(4000);
				tvPercent.setText(strength + " mDB");
				
				progress.setEnabled(enabled);
				checkbox.setChecked(enabled);
				checkbox.setOnCheckedChangeListener(new AmplifierToggleListener(this, progress));
				if (enabled) {
					try {
						loudnessEnhancer = MusicController.getInstance().getLoudnessEnhancer();
						if (loudnessEnhancer != null) {
							if (Build.VERSION.SDK_INT >= 19) {
		                        loudnessEnhancer.setTargetGain(PlayerPrefs.getLoudnessGain(getActivity()));
		                    }
						} else {
							// Here a null enhancer is reported as not supported, while for the
							// other effects a null is ignored.
							showNotSupported(getString(R.string.amplifier_lowercase));
						}
					} catch (Exception e) {
						showNotSupported(getString(R.string.amplifier_lowercase));
					}
				}

				progress.setOnSeekBarChangeListener(new AmplifierGainSeekListener(this, progress, tvPercent));
			}
		} else {
			getView().findViewById(R.id.layout_loudness).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDestroy() {
		/* Release objects and save */
		
		if (!PlayerPrefs.isBassBoostEnabled(getActivity())) {
			// A disabled bass boost is released, and the shared field is nulled so MusicController
			// no longer holds it. An enabled one has its rounded strength saved instead.
			if (MusicController.getInstance().bassBoost != null) {
				MusicController.getInstance().bassBoost.release();
			}
			MusicController.getInstance().bassBoost = null;
		} else {
			BassBoost bassBoost = MusicController.getInstance().bassBoost;
			if (bassBoost != null) { 
				try {
					PlayerPrefs.setBassBoostStrength(getActivity(), bassBoost.getRoundedStrength());
				} catch (Exception ex) {
				}
			} 
		}
		if (!PlayerPrefs.isVirtualizerEnabled(getActivity())) {
			// The virtualizer is released through MusicController, or its strength is saved while
			// it stays enabled.
			MusicController.getInstance().releaseVirtualizer();
		} else {
			Virtualizer virtualizer = MusicController.getInstance().virtualizer;
			if (virtualizer != null) {
				try {
				PlayerPrefs.setVirtualizerStrength(getActivity(), virtualizer.getRoundedStrength());
				} catch (Exception ex) {
				}
			}
		}
		if (AppUtils.hasKitKat) {
			if (loudnessEnhancer != null) {
				try {
					if (Build.VERSION.SDK_INT >= 19) {
						PlayerPrefs.setLoudnessGain(getActivity(), loudnessEnhancer.getTargetGain());
					}
				} catch (Exception e) {
				}
			}
		}
		super.onDestroy();
	}
	
	@Override
	public void onValue(int value) {
		// Value 18 resyncs the volume bar, and every other value is ignored.
		switch(value) {
		case 18 : 
			syncVolumeSeekBar();
			break;
		}
		
	}

}
