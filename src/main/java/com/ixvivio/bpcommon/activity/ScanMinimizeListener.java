package com.ixvivio.bpcommon.activity;

import android.content.DialogInterface;

/**
 * Closes the scan progress dialog and leaves the scan running, shown only by its notification.
 */
final class ScanMinimizeListener implements DialogInterface.OnClickListener {

    final AbstractSettingsActivity activity;

    ScanMinimizeListener(AbstractSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.scannerService != null) {
            activity.scannerService.setShowingProgress(false);
        }
        dialog.dismiss();
    }
}
