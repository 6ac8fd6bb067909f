/*
 * Receives scan callbacks for the progress dialog. Each added file increases a counter and
 * rewrites the dialog message. When the scan finishes, it shows a toast with the total, closes the
 * dialog, sets RESULT_OK if files were found, clears the library caches and shuts down the
 * scanner.
 */
package com.ixvivio.bpcommon.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.ixvivio.bpcommon.util.ScanListener;
import com.ixvivio.bpcommon.util.TrackUtils;

final class ScanProgressListener implements ScanListener {

    final ScanClickListener scanClick;
    final ProgressDialog dialog;
    final String message;
    int count;

    ScanProgressListener(ScanClickListener scanClick, ProgressDialog dialog, final String message) {
        this.scanClick = scanClick;
        this.dialog = dialog;
        this.message = message;
        count = 0;
    }

    @Override
    public final void onFileAdded() {
        // Pre-increment, so the first file shows "Found 1 possible audio files."
        dialog.setMessage(message + "\nFound " + ++count + " possible audio files.");
    }

    @Override
    public final void onScanFinished(int num_files) {
        try {
            // The toast uses the num_files total passed by the scanner, not the local count.
            Toast.makeText(scanClick.activity, "Scan finished, found " + num_files + " possible audio files.",
                    Toast.LENGTH_LONG)
                    .show();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // RESULT_OK is set only when at least one file was found; a total of 0 leaves the
            // result unchanged.
            if (num_files > 0)
                scanClick.activity.setResult(Activity.RESULT_OK);

            TrackUtils.clearAllLibraryCaches();
            if (scanClick.activity.artworkLoader != null) {
                scanClick.activity.artworkLoader.shutdown();
            }
        } catch (Throwable t) {
        }
    }
}
