package com.ixvivio.bpcommon.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Stops the scanner service's scan with the same broadcast as its notification's cancel action,
 * then closes the progress dialog.
 */
final class ServiceScanCancelListener implements DialogInterface.OnClickListener {

    final AbstractSettingsActivity activity;

    ServiceScanCancelListener(AbstractSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.sendBroadcast(new Intent("com.ixvivio.blackplayerfree.scanning_cancel"));
        dialog.cancel();
    }
}
