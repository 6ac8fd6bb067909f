package com.ixvivio.bpcommon.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixvivio.bpcommon.ScannerBinder;

final class ActivityServiceConnection implements ServiceConnection {

    final AbstractSettingsActivity activity;

    ActivityServiceConnection(AbstractSettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the bound scanner and marks the binding live before calling startServiceScan, so that call
     * sees both fields already set.
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.scannerService = ((ScannerBinder) service).scanner;
        activity.serviceBound = true;
        activity.startServiceScan();
    }

    /**
     * Drops the scanner reference and cancels any pending dialog before marking the service
     * unbound.
     */
    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.scannerService = null;

        if (activity.scanDialog != null)
            activity.scanDialog.cancel();

        activity.serviceBound = false;
    }
}
