/*
 * Saves the equalizer's current band settings under the name typed into the dialog, through
 * EqualizerPrefs.importPreset. On success it shows a confirmation and refreshes the fragment's
 * preset list; on failure it shows an alert. The dialog is cancelled in both cases.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ms.pluto.player.R;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.EqualizerPrefs;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/** Listens for clicks in the dialog that saves the current equalizer settings as a custom preset */
final class CreatePresetClickListener implements DialogInterface.OnClickListener {
	final EqualizerFragment fragment;
	final EditText nameInput;

	CreatePresetClickListener(EqualizerFragment fragment, EditText nameInput) {
		this.fragment = fragment;
		this.nameInput = nameInput;
	}

	public final void onClick(DialogInterface dialog, int which) {
		String name = nameInput.getText().toString();
		boolean success = EqualizerPrefs.importPreset(fragment.getEqualizer(), name, fragment.getActivity());
		if (success) {
			// Clears any queued messages so that the confirmation appears at once.
			Crouton.cancelAllCroutons();
			try {
				Crouton.makeText(fragment.getActivity(), fragment.getString(R.string.X_Created, name), Style.INFO).show();
			} catch (Throwable t) {
				AppUtils.logException(t);
				AppUtils.showToastMessage(fragment.getActivity(), name + " created");
			}
			fragment.refreshPresetList();
		} else {
			Crouton.makeText(fragment.getActivity(), R.string.Error_unknown, Style.ALERT).show();
		}
		dialog.cancel();
	}
}
