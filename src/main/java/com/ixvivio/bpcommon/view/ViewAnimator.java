/*
 * Single-method contract for running an animation on a given view.
 */
package com.ixvivio.bpcommon.view;

import android.view.View;

public interface ViewAnimator {
    void animate(View view);
}
