/*
 * Styles an AlertDialog's buttons from its show callback. The positive and negative buttons take
 * the theme's accent colour, and also the bold typeface when Typefaces supplies one. A missing
 * button is skipped, and a null context leaves the dialog unchanged.
 */
package com.ixvivio.bpcommon.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.Button;

import com.ixvivio.bpcommon.util.Typefaces;

final class DialogButtonColorizer implements DialogInterface.OnShowListener {
	final Context context;
	final AlertDialog dialog;
	
	DialogButtonColorizer(Context context, AlertDialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}
	
	@Override
	public final void onShow(DialogInterface inter) {
		if(context != null){
			int accent = ThemeColors.getAccentColor(context);

			Button okbtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
			Typeface tf = Typefaces.getBoldTypeface(context);

			if(okbtn != null){
				okbtn.setTextColor(accent);
			}

			Button cancelbtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			if(cancelbtn != null){
				cancelbtn.setTextColor(accent);
			}

			if(tf != null){
				if(okbtn != null){
					okbtn.setTypeface(tf);
				}
				if(cancelbtn != null){
					cancelbtn.setTypeface(tf);
				}
			}
		}
	}
}
