/*
 * Click handler for a dialog button that sets crossfading_warning to true in the stored activity's
 * default shared preferences.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

final class CrossfadeWarningListener implements DialogInterface.OnClickListener {
    final Activity activity;

    CrossfadeWarningListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // commit writes synchronously, so the flag is stored before onClick returns.
        PreferenceManager.getDefaultSharedPreferences(this.activity).edit()
                .putBoolean("crossfading_warning", true).commit();
    }
}
