/*
 * Per-frame listener that copies an int animator's current value into the artist header image's
 * layout height and reapplies the params, so the image resizes on every animation frame.
 */
package com.ixvivio.bpcommon.activity;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

final class ArtistHeaderHeightUpdater implements ValueAnimator.AnimatorUpdateListener {
	final ArtistActivity activity;

	ArtistHeaderHeightUpdater(ArtistActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animator) {
		// The animator must produce Integer values, or this cast fails.
		Integer height = (Integer)animator.getAnimatedValue();
		ViewGroup.LayoutParams layoutParams = this.activity.artImage.getLayoutParams();
		layoutParams.height = height;
		this.activity.artImage.setLayoutParams(layoutParams);
	}
}
