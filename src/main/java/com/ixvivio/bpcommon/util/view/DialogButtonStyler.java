/*
 * Styles an AlertDialog's positive and negative buttons: it sets their text color to the theme
 * accent color and, when a bold typeface can be loaded, applies it to them. It is registered as
 * the dialog's show listener, so the buttons are looked up only after the dialog has been shown.
 */
package com.ixvivio.bpcommon.util.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.view.ThemeColors;

final class DialogButtonStyler implements DialogInterface.OnShowListener {

    final AlertDialog dialog;
    final Context context;

    DialogButtonStyler(Context context, AlertDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface _dialog) {

        // Without a context, neither the accent color nor the typeface can be looked up, so the
        // buttons keep their default style.
        if (context == null) return;

        final int accentColor = ThemeColors.getAccentColor(context);
        Button button1 = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Typeface typeFace = Typefaces.getBoldTypeface(context);

        if (button1 != null) {
            button1.setTextColor(accentColor);
        }

        Button button2 = this.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (button2 != null) {
            button2.setTextColor(accentColor);
        }

        // A null typeface leaves each button's current typeface in place, but the text color set
        // above still applies.
        if (typeFace != null) {
            if (button1 != null) button1.setTypeface(typeFace);
            if (button2 != null) button2.setTypeface(typeFace);
        }
    }
}
