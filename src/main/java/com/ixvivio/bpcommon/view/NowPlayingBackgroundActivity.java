package com.ixvivio.bpcommon.view;

import android.annotation.SuppressLint;
import android.view.View;

/**
 * End action of the short scale-up or scale-down of GridSizeUtils.animateScale: returns the view
 * to full size.
 */
@SuppressLint("NewApi")
final class NowPlayingBackgroundActivity implements Runnable {
	final View target;

	NowPlayingBackgroundActivity(View target) {
		this.target = target;
	}

	@Override
	public final void run() {
		target.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
	}
}
