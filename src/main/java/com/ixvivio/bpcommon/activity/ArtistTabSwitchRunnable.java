/*
 * Runnable that switches the main activity to page 23 only when the static currentPage holds a
 * different value.
 */
package com.ixvivio.bpcommon.activity;

final class ArtistTabSwitchRunnable implements Runnable {
    final MainActivityBase act;

    ArtistTabSwitchRunnable(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final void run() {
        if (MainActivityBase.currentPage != 23) {
            act.switchToPage(23);
        }
    }
}
