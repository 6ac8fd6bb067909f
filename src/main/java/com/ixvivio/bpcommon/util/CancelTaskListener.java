/*
 * Dialog button handler that cancels the given AsyncTask, allowing interruption, then cancels the
 * dialog and ignores any exception from that.
 */
package com.ixvivio.bpcommon.util;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class CancelTaskListener implements DialogInterface.OnClickListener {
        final AsyncTask task;

        CancelTaskListener(AsyncTask task) {
            this.task = task;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            this.task.cancel(true);

            try {
                dialog.cancel();
            } catch (Exception e) {
                ;
            }

        }
    }
