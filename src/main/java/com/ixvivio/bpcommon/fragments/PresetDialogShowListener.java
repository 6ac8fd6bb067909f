/*
 * Show listener for the preset rename dialog that tints its positive and negative buttons with the
 * theme accent color once the dialog appears. It does nothing when the fragment has lost its
 * activity, and each button is null-checked before it is tinted.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.ixvivio.bpcommon.view.ThemeColors;

final class PresetDialogShowListener implements DialogInterface.OnShowListener {
	final EqualizerFragment fragment;
	final AlertDialog alertDialog;

	PresetDialogShowListener(EqualizerFragment equalizerFragment, AlertDialog dialog) {
		fragment = equalizerFragment;
		alertDialog = dialog;
	}

	@Override
	public final void onShow(DialogInterface dialog) {
		if (this.fragment.getActivity() == null) {
			return;
		}

		int accentColor = ThemeColors.getAccentColor(this.fragment.getActivity());

		Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		if (positive != null) {
			positive.setTextColor(accentColor);
		}

		Button cancel = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		if (cancel != null) {
			cancel.setTextColor(accentColor);
		}
	}
}
