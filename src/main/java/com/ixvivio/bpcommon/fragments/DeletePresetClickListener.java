/*
 * Confirms deletion of a custom preset by deleting its file. On success it refreshes the
 * fragment's preset list and shows a toast with the preset's name; on failure it shows a failure
 * toast. The dialog is cancelled either way.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.DialogInterface;

import com.ms.pluto.player.R;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.prefs.EqualizerPreset;

final class DeletePresetClickListener implements DialogInterface.OnClickListener {
	final EqualizerFragment fragment;
	final EqualizerPreset preset;

	DeletePresetClickListener(EqualizerFragment fragment, EqualizerPreset preset) {
		this.fragment = fragment;
		this.preset = preset;
	}

	public final void onClick(DialogInterface dialog, int arg1) {
		if (preset.deleteFile()) {
			fragment.refreshPresetList();
			AppUtils.showToastMessage(fragment.getActivity(), fragment.getString(R.string.X_Deleted, preset.name));
		} else AppUtils.showToast(fragment.getActivity(), R.string.Failed_to_Delete);
		dialog.cancel();
	}
}
