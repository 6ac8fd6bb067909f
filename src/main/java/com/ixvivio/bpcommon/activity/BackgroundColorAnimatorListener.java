/*
 * Paints the search screen's window background with each frame's animated color; the animator must
 * produce Integer color values, or the cast throws ClassCastException.
 */
package com.ixvivio.bpcommon.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;

final class BackgroundColorAnimatorListener implements
		ValueAnimator.AnimatorUpdateListener {
	final SearchActivity activity;

	BackgroundColorAnimatorListener(SearchActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public final void onAnimationUpdate(ValueAnimator valueAnimator) {
		activity.getWindow().setBackgroundDrawable(
				new ColorDrawable((Integer) valueAnimator.getAnimatedValue()));
	}
}
