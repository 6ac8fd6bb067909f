/*
 * Dialog click listener that takes the tapped row from a PresetSpinnerAdapter. When the row is
 * non-null, it passes it with the stored context to the handler's applyPreset. It then cancels the
 * dialog if one was given.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.Context;
import android.content.DialogInterface;

import com.ixvivio.bpcommon.adapter.PresetSpinnerAdapter;

final class PresetPickListener implements DialogInterface.OnClickListener {
	final PresetSelectionHandler presetHandler;
	final PresetSpinnerAdapter adapter;
	final Context context;

	PresetPickListener(PresetSelectionHandler handler, PresetSpinnerAdapter spinnerAdapter, Context context2) {
		presetHandler = handler;
		adapter = spinnerAdapter;
		context = context2;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PlaylistItem preset = (PlaylistItem) adapter.getItem(which);

		if (preset != null) {
			this.presetHandler.applyPreset(
					context,
					preset);
		}

		if (dialog != null) {
			dialog.cancel();
		}
	}
}
