/*
 * Applies the preset picked in the fragment's spinner to its equalizer and moves the five band
 * sliders to match. Editable entries are preset files that are applied and then saved. Other
 * entries are Android system presets chosen by slot. Position 0 resets the equalizer state
 * instead. Exceptions are turned into error messages rather than propagating.
 */
package com.ixvivio.bpcommon.fragments;

import android.media.audiofx.Equalizer;
import android.view.View;
import android.widget.AdapterView;

import com.ms.pluto.player.R;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.EqualizerPrefs;
import com.ixvivio.bpcommon.util.prefs.EqualizerPreset;
import com.ixvivio.bpcommon.util.prefs.PresetItem;
import com.ixvivio.bpcommon.util.prefs.PresetKey;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class PresetSelectionListener implements AdapterView.OnItemSelectedListener {
	final EqualizerFragment fragment;
	final short levelOffset;

	PresetSelectionListener(EqualizerFragment fragment, short levelOffset) {
		this.fragment = fragment;
		this.levelOffset = levelOffset;
	}

	public final void onItemSelected(AdapterView adapter, View item, int position, long itemId) {
		try {
			Equalizer eq = fragment.getEqualizer();

			if (position != 0 && eq != null) {
				EqualizerFragment.prepareEqualizer();
				PresetItem selected = fragment.presetAdapter.getPreset(position);

				if (selected.isEditable()) {
					// Custom preset file

					EqualizerPreset preset = (EqualizerPreset) selected;
					// The result of applyTo decides whether the save runs, and either a failed
					// apply or a failed save ends in the generic error toast.
					boolean success = preset.applyTo(eq);
					if (success) {
						// Save settings
						EqualizerPrefs.setCurrentPreset(fragment.getActivity(), EqualizerPrefs.stockPresetId);
						success = EqualizerPrefs.savePresetFile(preset, fragment.getActivity());
					}
					if (!success) AppUtils.showToast(fragment.getActivity(), R.string.Error_unknown);

				} else {
					// Android equalizer system preset
					PresetKey key = (PresetKey) selected;
					eq.usePreset(key.slot);
					// The system slot number also serves as the stored current-preset id.
					EqualizerPrefs.setCurrentPreset(fragment.getActivity(), key.slot);
				}

				// Slider progress is the band level minus levelOffset, the inverse of baseLevel +
				// progress in BandLevelChangeListener when both offsets match. For example, a
				// level of 500 with offset -1500 puts the slider at 2000. Only bands 0 to 4 are
				// read.
				fragment.animateSeekBar(fragment.bandSlider1, eq.getBandLevel((short) 0) - levelOffset);
				fragment.animateSeekBar(fragment.bandSlider2, eq.getBandLevel((short) 1) - levelOffset);
				fragment.animateSeekBar(fragment.bandSlider3, eq.getBandLevel((short) 2) - levelOffset);
				fragment.animateSeekBar(fragment.bandSlider4, eq.getBandLevel((short) 3) - levelOffset);
				fragment.animateSeekBar(fragment.bandSlider5, eq.getBandLevel((short) 4) - levelOffset);

				fragment.presetSpinner.setSelection(position);

			} else if (eq != null) {
				EqualizerFragment.resetEqualizerState(fragment.getActivity());
			}

		} catch (UnsupportedOperationException e) {
			// This is thrown when the equalizer refuses control, and the fragment's own error
			// display handles it instead of the generic alert.
			fragment.showEqualizerError();

		} catch (IllegalArgumentException e) {
			Crouton.cancelAllCroutons();
			Crouton.showText(fragment.getActivity(), R.string.Error_unknown, Style.ALERT);
		} catch (IllegalStateException e) {
			Crouton.cancelAllCroutons();
			Crouton.showText(fragment.getActivity(), R.string.Error_unknown, Style.ALERT);
		} catch (Throwable e) {
			// Only this catch-all branch logs the exception before it shows the alert.
			AppUtils.logException(e);
			Crouton.cancelAllCroutons();
			Crouton.showText(fragment.getActivity(), R.string.Error_unknown, Style.ALERT);
		}
	}

	public final void onNothingSelected(AdapterView adapter) {}
}
