/*
 * Confirm handler for the cleaner dialog. It starts a new CleanTask on the activity's
 * CleanController, passing whether the checkbox is ticked, and then saves that choice to the
 * default shared preferences under "cleaner_remove_prev".
 */
package com.ixvivio.bpcommon.activity;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.ixvivio.bpcommon.database.CleanController;
import com.ixvivio.bpcommon.database.CleanTask;

final class CleanerCheckBoxListener implements DialogInterface.OnClickListener {

    final AbstractSettingsActivity activity;
    final CheckBox checkBox;

    CleanerCheckBoxListener(AbstractSettingsActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Reuses the activity's existing controller after cancelling its current work, or creates
        // one on first use, so later clicks share one controller.
        if (activity.backgroundLoader != null)
            activity.backgroundLoader.cancelTask();
        else
            activity.backgroundLoader = new CleanController(activity);

        CleanController controller = activity.backgroundLoader;
        boolean checkBoxFlag = checkBox.isChecked();

        // A previous task is cancelled with cancel(false), which does not interrupt a running
        // thread, and is then replaced, so the controller only holds the newest task.
        if (controller.cleanTask != null)
            controller.cleanTask.cancel(false);
        controller.cleanTask = new CleanTask(controller, checkBoxFlag);
        controller.cleanTask.execute(new Void[]{
                null
        });
        // commit() writes the preference synchronously on this thread.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("cleaner_remove_prev", checkBox.isChecked()).commit();
    }
}
