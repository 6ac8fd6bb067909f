/*
 * Handles a tap in the preset list that PresetsButtonListener opens. Row 0 opens the new-preset
 * dialog. Any other row passes the equalizer and the chosen preset's name to
 * EqualizerPrefs.importPreset; on success it shows an "updated" toast and reloads the bands with
 * animation, and on failure it shows an error alert.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.DialogInterface;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.EqualizerPrefs;
import com.ixvivio.bpcommon.util.prefs.EqualizerPreset;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;

final class PresetSelectListener implements DialogInterface.OnClickListener {
	final EqualizerFragment fragment;
	final List presetList;

	PresetSelectListener(EqualizerFragment equalizerFragment, List list) {
		fragment = equalizerFragment;
		presetList = list;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (this.fragment.getActivity() == null) {
			return;
		}

		try {
			if (which == 0){ // first item creates a new preset
				this.fragment.showSavePresetDialog();
			} else {
				// Row indexes line up with presetList because the create-new PresetKey sits at
				// index 0, and that row never reaches this cast.
				String name = ((EqualizerPreset) this.presetList.get(which)).name;
				if (EqualizerPrefs.importPreset(this.fragment.getEqualizer(), name, this.fragment.getActivity())) {
					try {
						// If the resource toast throws, the error is logged and a plain "<name>
						// updated" message is shown instead.
						AppUtils.showToast(this.fragment.getActivity(), R.string.preset_updated);
					} catch (Throwable e) {
						AppUtils.logException(e);
						AppUtils.showToastMessage(this.fragment.getActivity(), name + " updated");
					}
					fragment.loadEqualizerBands(true);
				} else {
					Crouton.makeText(this.fragment.getActivity(), R.string.Error_unknown, Style.ALERT).show();
				}
			}

		} catch (Throwable e) {
			Crouton.makeText(this.fragment.getActivity(), R.string.Error_unknown, Style.ALERT).show();
		}
	}
}
