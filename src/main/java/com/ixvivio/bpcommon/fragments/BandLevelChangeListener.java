/*
 * Turns one equalizer band slider into live audio changes. Each progress change writes baseLevel
 * plus progress to this band of the fragment's equalizer, reads the level back and shows it on the
 * label in whole decibels. Touch start enlarges the bar and both labels, and touch end shrinks
 * them back.
 */
package com.ixvivio.bpcommon.fragments;

import android.annotation.SuppressLint;
import android.media.audiofx.Equalizer;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvivio.bpcommon.util.EqualizerPrefs;

final class BandLevelChangeListener implements SeekBar.OnSeekBarChangeListener {

	final EqualizerFragment fragment;
	final short band;
	final short baseLevel;
	final TextView label;
	final TextView valueLabel;

	BandLevelChangeListener(EqualizerFragment fragment, short band, short baseLevel, TextView label, TextView valueLabel) {
		this.fragment = fragment;
		this.band = band;
		this.baseLevel = baseLevel;
		this.label = label;
		this.valueLabel = valueLabel;
	}

	public final void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
		try {
			Equalizer eq = fragment.getEqualizer();
			eq.setBandLevel(band, (short) (baseLevel + progress));

			String label = "";

			// Levels are millibels, so dividing by 100 gives decibels truncated toward zero:
			// baseLevel -1500 with progress 2000 gives 500 and shows "+5 dB", -250 shows "-2 dB",
			// and 50 shows "0 dB".
			if (eq.getBandLevel(band) / 100 == 0) label += "0 dB";
			else if (eq.getBandLevel(band) / 100 > 0) label += "+" + (eq.getBandLevel(band) / 100) + " dB";
			else label += (eq.getBandLevel(band) / 100) + " dB";

			if (this.label != null) this.label.setText(label);

		} catch (UnsupportedOperationException e) {
			// An equalizer that rejects control ends up here, where the fragment shows its own
			// error instead of the failure being logged.
			fragment.showEqualizerError();
		} catch (Exception e) {
			Log.w("BandLevelChangeListener", "Failed to set or read level of band " + band, e);
		}
	}

	@SuppressLint("NewApi")
	public final void onStartTrackingTouch(SeekBar seekBar) {
		seekBar.animate().scaleX(EqualizerFragment.SCALE_FACTOR).setDuration(150L).start();
		label.animate().scaleX(1.25f).scaleY(1.25f).setDuration(300L).start();
		valueLabel.animate().scaleX(1.25f).scaleY(1.25f).setDuration(300L).start();
		// A hand-moved band matches no named preset, so the spinner goes to entry 0 and the custom
		// preset id is stored; the stop handler repeats both steps.
		fragment.presetSpinner.setSelection(0);
		EqualizerPrefs.setCurrentPreset(fragment.getActivity(), EqualizerPrefs.customPresetId);
	}

	@SuppressLint("NewApi")
	public final void onStopTrackingTouch(SeekBar seekBar) {
		seekBar.animate().scaleX(1).setDuration(150L).start();
		label.animate().scaleX(1).scaleY(1).setDuration(300L).start();
		valueLabel.animate().scaleX(1).scaleY(1).setDuration(300L).start();
		fragment.presetSpinner.setSelection(0);
		EqualizerPrefs.setCurrentPreset(fragment.getActivity(), EqualizerPrefs.customPresetId);
	}
}
