/*
 * Click handler with an empty onClick. Attaching it makes a view take taps with no effect.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    final MainActivityBase act;

    NoOpClickListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final void onClick(View v) {
        // Consumes the click without doing anything
    }

}
