/*
 * Each call makes the view fully transparent, then fades it to opaque over 300 milliseconds.
 */
package com.ixvivio.bpcommon.view;

import android.view.View;

public final class FadeTextAnimation implements ViewAnimator {
	@Override
	public final void animate(final View view) {
		view.setAlpha(0.0f);
		view.animate().alpha(1.0f).setDuration(300L).start();
	}
}
