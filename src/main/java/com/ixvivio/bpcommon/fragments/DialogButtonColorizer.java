/*
 * Tints an alert dialog's positive and negative buttons with the theme accent color once the
 * dialog is shown, which is when getButton can return them. It does nothing while the fragment is
 * detached, and it skips any button the dialog lacks.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.ixvivio.bpcommon.view.ThemeColors;

final class DialogButtonColorizer implements DialogInterface.OnShowListener{
	final EqualizerFragment fragment;
	final AlertDialog dialog;
	
	DialogButtonColorizer(EqualizerFragment fragment, AlertDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	public final void onShow(DialogInterface dialogInterface) {
		if (fragment.getActivity() != null) {
			int color = ThemeColors.getAccentColor(fragment.getActivity());
			Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			if (btn != null) btn.setTextColor(color);
			btn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			if (btn != null) btn.setTextColor(color);
		}
	}

}
