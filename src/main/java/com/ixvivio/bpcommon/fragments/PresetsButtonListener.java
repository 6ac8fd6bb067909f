/*
 * Click handler for the save button. When there are no stored presets, it opens the new-preset
 * dialog directly. Otherwise it lists the stored presets under a create-new row, and a tap on any
 * row goes to PresetSelectListener.
 */
package com.ixvivio.bpcommon.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.EqualizerPrefs;
import com.ixvivio.bpcommon.util.prefs.EqualizerPreset;
import com.ixvivio.bpcommon.util.prefs.PresetKey;
import com.ms.pluto.player.R;

import android.media.audiofx.Equalizer;

import java.util.List;

final class PresetsButtonListener implements View.OnClickListener {
	final EqualizerFragment fragment;

	PresetsButtonListener(EqualizerFragment equalizerFragment) {
		fragment = equalizerFragment;
	}

	@Override
	public final void onClick(View v) {
		if (fragment.getActivity() == null) {
			return;
		}

		List presetList = EqualizerPreset.loadAll((List) null);
		// An empty result skips the list and opens the naming dialog directly.
		if (AppUtils.isEmptyCollection(presetList)) {
			fragment.showSavePresetDialog();
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		// The entry is inserted at index 0 so PresetSelectListener treats row 0 as create-new; the
		// stored presets shift down by one and still match the list indexes.
		presetList.add(0, new PresetKey(" - " + fragment.getString(R.string.create_new_preset), EqualizerPrefs.customPresetId));
		builder.setTitle(R.string.preset_save_as);

		short minDb;
		short maxDb;

		Equalizer eq = fragment.getEqualizer();
		// PresetListAdapter needs the level range, so a missing equalizer ends with an error toast
		// and no dialog.
		if (eq == null) {
			AppUtils.showToast(fragment.getActivity(), R.string.Error_unknown);
			return;
		} else {
			minDb = eq.getBandLevelRange()[0];
			maxDb = eq.getBandLevelRange()[1];
		}

		builder.setAdapter(new PresetListAdapter(presetList,
				fragment.getActivity(), null, maxDb, minDb), new PresetSelectListener(this.fragment, presetList));


		try {
			builder.show();
		} catch (Exception e) {
			return;
		}

	}
}
