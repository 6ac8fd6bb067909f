/*
 * Cancel button of the scan progress dialog: it stops the running media scan, shuts down the
 * scanner and cancels the dialog.
 */
package com.ixvivio.bpcommon.activity;

import android.content.DialogInterface;

final class ScanCancelListener implements DialogInterface.OnClickListener {

    final ScanClickListener scanClick;

    ScanCancelListener(ScanClickListener scanClick) {
        this.scanClick = scanClick;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        scanClick.activity.artworkLoader.cancelScan();
        scanClick.activity.artworkLoader.shutdown();
        dialog.cancel();
    }
}
