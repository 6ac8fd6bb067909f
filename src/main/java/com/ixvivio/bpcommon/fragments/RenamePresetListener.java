/*
 * Handles OK on the rename dialog. It passes the typed name through AppUtils.sanitizeFileName and
 * asks the preset to rename itself. On success it refreshes the spinner, and when rename returns
 * false it shows an error alert; the dialog is cancelled in both cases.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.EqualizerPrefs;
import com.ixvivio.bpcommon.util.prefs.EqualizerPreset;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class RenamePresetListener implements DialogInterface.OnClickListener {
	final EqualizerFragment fragment;
	final EqualizerPreset preset;
	final EditText inputField;
	final int presetPosition;

	RenamePresetListener(EqualizerFragment equalizerFragment,
			EqualizerPreset preset, EditText inputField, int position) {
		fragment = equalizerFragment;
		this.preset = preset;
		this.inputField = inputField;
		this.presetPosition = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The comparison with the stored preset file is done before the rename, so the spinner can
		// be set back to the given position when this was the current preset.
		boolean isCurrentPreset = this.preset.equals(EqualizerPrefs
				.loadPresetFile(fragment.getActivity()));

		// Rename
		String name = inputField.getText().toString();
		name = AppUtils.sanitizeFileName(name);
		if (this.preset.rename(name)) {

			if (isCurrentPreset) {
				fragment.presetSpinner.setSelection(this.presetPosition);
			}

			fragment.presetAdapter.notifyDataSetChanged();

		} else {
			Crouton.makeText(fragment.getActivity(), R.string.Error_unknown, Style.ALERT).show();
		}
		dialog.cancel();
	}
}
