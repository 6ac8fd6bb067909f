/*
 * Both callbacks have empty bodies. Binding with this connection neither keeps the delivered
 * binder nor reacts to a disconnect, and the held activity is not touched.
 */
package com.ixvivio.bpcommon.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Dummy service connection. Does nothing. */
final class ServiceConnectionListener implements ServiceConnection {
    final MainActivityBase act;

    ServiceConnectionListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {

    }

}
