/*
 * Runnable that asks TagEditorDialog to show its SD-card permission dialog over the held activity;
 * LyricsDialog posts it with a 300 ms delay.
 */
package com.ixvivio.bpcommon.view;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.activity.TagEditorDialog;

final class DelayedActivityRunnable implements Runnable {
    final FragmentActivity activity;

    DelayedActivityRunnable(final FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        TagEditorDialog.showSdCardPermissionDialog(activity);
    }
}
