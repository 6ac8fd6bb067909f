/*
 * Handles a tap in the accent color dialog, where which indexes the choices array, so it must be
 * the same array in the same order as the adapter's. A choice that needs a purchase brings a toast
 * and reopens the dialog; any other is stored as the accent, then the screen is reloaded or given
 * RESULT_OK.
 */
package com.ixvivio.bpcommon.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.ixvivio.bpcommon.activity.AbstractSettingsActivity;
import com.ixvivio.bpcommon.activity.BaseActivity;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ms.pluto.player.R;

/** OnClickListener passed to color selection Dialog. */
final class ColorOptionClickListener implements DialogInterface.OnClickListener {

    final ColorOption[] choices;
    final Context c;

    ColorOptionClickListener(ColorOption[] colorChoices, Context context) {
        this.choices = colorChoices;
        this.c = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ColorOption choice = choices[which];
        // Checks purchaseRequired alone, whatever the choice's locked flag.
        if (choice.purchaseRequired) {
            AppUtils.showToast(c, R.string.Buy_Ex);
            ThemeColors.showColorDialog(c);
        } else {
            ThemeColors.setStoredAccent(c, choice.color);
            ThemeColors.showRestartWarning(c);
            if (c instanceof BaseActivity) {
                ((BaseActivity) c).reloadUI();
            } else if (c instanceof AbstractSettingsActivity) {
                ((AbstractSettingsActivity) c).setResult(Activity.RESULT_OK);
            }
        }
        // Cancelled on both paths; on the purchase path a fresh dialog has already been opened.
        dialog.cancel();
    }
}
