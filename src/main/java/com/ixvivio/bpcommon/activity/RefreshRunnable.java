/*
 * Runnable that calls refresh() on the main activity it holds, so a refresh can be posted.
 */
package com.ixvivio.bpcommon.activity;

final class RefreshRunnable implements Runnable {
    final MainActivityBase act;

    RefreshRunnable(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final void run() {
        act.refresh();
    }
}
