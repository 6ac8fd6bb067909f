/*
 * Holds the NowPlayingActivity2 it was built with and ends that activity on any click. The clicked
 * view is ignored.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

/** OnClickListener which finishes the referenced activity */
final class FinishOnClickListener implements View.OnClickListener {
    final NowPlayingActivity2 act;

    FinishOnClickListener(NowPlayingActivity2 activity) {
        act = activity;
    }

    @Override
    public final void onClick(View v) {
        act.finish();
    }

}
