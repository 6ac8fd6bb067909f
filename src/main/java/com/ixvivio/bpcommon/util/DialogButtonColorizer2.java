/*
 * Once the dialog is shown, tints its positive and negative buttons with the theme accent colour,
 * skipping any button that does not exist.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.ixvivio.bpcommon.view.ThemeColors;

public final class DialogButtonColorizer2 implements DialogInterface.OnShowListener {
	final Activity activity;
	final AlertDialog dialog;
	
	public DialogButtonColorizer2(Activity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onShow(DialogInterface dialogInterface) {
		int accentColor = ThemeColors.getAccentColor((Context) activity);
		
		// The buttons are looked up on the stored dialog, and getButton returns null for a button
		// the dialog was built without, which is why each button is checked.
		Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		if (btnPositive != null) {
			btnPositive.setTextColor(accentColor);
		}
		
		Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		if (btnNegative != null) {
			btnNegative.setTextColor(accentColor);
		}
	}
}
