/*
 * Handles the OK action on the swipe-to-queue help Snackbar that NowPlayingActivity2 shows; its
 * click handler does nothing itself.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

final class HelpSwipeActionListener implements View.OnClickListener {
    final NowPlayingActivity2 activity;

    HelpSwipeActionListener(NowPlayingActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
    }
}
