/*
 * Runnable that switches the main activity to page 25 unless the static currentPage already equals
 * 25, so repeated posts cause no redundant switch.
 */
package com.ixvivio.bpcommon.activity;

final class ArtistGridTabSwitchRunnable implements Runnable {
    final MainActivityBase act;

    ArtistGridTabSwitchRunnable(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final void run() {
        if (MainActivityBase.currentPage != 25) {
            act.switchToPage(25);
        }
    }
}
