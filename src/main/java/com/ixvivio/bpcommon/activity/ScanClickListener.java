/*
 * Starts a music library scan when its preference is clicked. With the custom audio library, the
 * scan goes through the bound scanner service. Otherwise a fresh MediaScanner runs a MediaScanTask
 * on the background executor while an indeterminate progress dialog is shown. ScanProgressListener
 * updates and closes that dialog, and ScanCancelListener stops the scan.
 */
package com.ixvivio.bpcommon.activity;

import android.app.ProgressDialog;
import android.net.Uri;
import android.preference.Preference;
import android.util.SparseIntArray;

import com.ixvivio.bpcommon.ScannerService;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.MediaScanTask;
import com.ixvivio.bpcommon.util.MediaScanner;
import com.ixvivio.bpcommon.util.ScanListener;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class ScanClickListener implements Preference.OnPreferenceClickListener {

    final AbstractSettingsActivity activity;

    ScanClickListener(AbstractSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (AudioLibraryDatabase.isUseCustomAudioLib(activity)) {
            // startServiceScan runs directly only when the service is already bound. Otherwise binding
            // starts here, and onServiceConnected makes the same call once connected.
            if (activity.serviceBound && activity.scannerService != null) {
                activity.startServiceScan();
            }
            else
                ScannerService.startAndBind(activity, activity.serviceConnection);
        }
        else {
            // Any previous scanner is shut down before a new one replaces it on the activity.
            if (activity.artworkLoader != null)
                activity.artworkLoader.shutdown();
            activity.artworkLoader = new MediaScanner(activity.getApplicationContext());
            MediaScanner scanner = activity.artworkLoader;

            if (MediaScanner.isSdCardMounted()) {
                final String str = activity.getString(R.string.scanning_storage);

                ProgressDialog progress = new ProgressDialog(activity);
                progress.setMessage(str);
                progress.setButton(activity.getString(android.R.string.cancel),
                        new ScanCancelListener(this));
                scanner = activity.artworkLoader;

                ScanListener listener = new ScanProgressListener(this, progress, str);
                if (scanner.scanTask != null) {
                    // The old task's running flag is cleared before a new task takes its place.
                    scanner.scanTask.running = false;
                }
                // The id map and newFilesCount are reset so each scan starts from empty state.
                scanner.mediaStoreIds = new SparseIntArray();
                scanner.scanTask = new MediaScanTask(scanner, (byte) 0);
                try {
                    scanner.context.getContentResolver()
                            .notifyChange(Uri.parse("content://media"), null);
                } catch (Throwable ignored) {
                    AppUtils.logException(ignored);
                }
                scanner.newFilesCount = 0;
                // The listener is assigned before the task is submitted, so callbacks from the
                // task already have it.
                scanner.listener = listener;
                AppUtils.backgroundExecutor.execute(scanner.scanTask);

                progress.setIndeterminate(true);
                progress.show();
            } else {
                // Without mounted storage no task or dialog is created; the new scanner is shut
                // down and an alert is shown.
                activity.artworkLoader.shutdown();
                Crouton.showText(activity, "Failed to start Music Scanner", Style.ALERT);
            }
        }

        // The click is always reported as handled, on both scan routes.
        return true;
    }
}
