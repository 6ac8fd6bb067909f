/*
 * When the dialog appears, sets the text of its positive and negative buttons to the theme's
 * accent color; a null activity leaves them unchanged. Register it as the dialog's show listener.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.ixvivio.bpcommon.view.ThemeColors;

public final class DialogButtonColorizer implements DialogInterface.OnShowListener {

	final Activity activity;
	final AlertDialog dialog;
	
	public DialogButtonColorizer(Activity _activity, AlertDialog _dialog) {
		activity = _activity;
		dialog = _dialog;
	}
	
	@Override
	public final void onShow(DialogInterface shownDialog) {
		if (activity != null) {
			final int accentColor = ThemeColors.getAccentColor(activity);
			// Reads the dialog passed to the constructor, not shownDialog, so both must be the
			// same instance.
			Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			if (btn != null)
				btn.setTextColor(accentColor);
			 
			btn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			if (btn != null)
				btn.setTextColor(accentColor);
		}	
	}

}
