/*
 * Confirm handler that clears the play history in TopListDatabase and shows a success or failure
 * toast. It sets RESULT_OK only when the clear succeeds.
 */
package com.ixvivio.bpcommon.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.ixvivio.bpcommon.database.TopListDatabase;
import com.ms.pluto.player.R;

final class ClearHistoryListener implements DialogInterface.OnClickListener {

    final AbstractSettingsActivity activity;

    ClearHistoryListener(AbstractSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Any Throwable from the clear is logged to Crashlytics and shown as the failure toast.
        // The activity result is not changed on that path.
        try {
            TopListDatabase.getInstance(activity).clearPlays();
            Toast.makeText(activity, R.string.clear_history_success,
                    Toast.LENGTH_SHORT).show();
            activity.setResult(Activity.RESULT_OK);
        } catch (Throwable t) {
            Crashlytics.logException(t);
            Toast.makeText(activity, R.string.clear_history_fail,
                    Toast.LENGTH_SHORT).show();
        }

        // The dialog is cancelled on both the success path and the failure path.
        dialog.cancel();
    }
}
