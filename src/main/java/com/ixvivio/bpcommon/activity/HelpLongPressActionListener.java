/*
 * Handles the OK action on the long-press help Snackbar that NowPlayingActivity2 shows; its click
 * handler does nothing itself.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

final class HelpLongPressActionListener implements View.OnClickListener {
    final NowPlayingActivity2 activity;

    HelpLongPressActionListener(NowPlayingActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
    }
}
