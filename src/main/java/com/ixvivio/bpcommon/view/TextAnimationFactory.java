/*
 * Chooses the text animator named by the "text_animation" preference, creating a new instance on
 * each call. The value defaults to "Slide Left" when unset, and unknown values fall back to the
 * same animator. "None" returns null, so callers must handle a missing animator.
 */
package com.ixvivio.bpcommon.view;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

public final class TextAnimationFactory {
	@Nullable
	public static final ViewAnimator createTextAnimation(final Context context) {
		final String prefAnimation = PreferenceManager.getDefaultSharedPreferences(context).getString("text_animation", "Slide Left");
		ViewAnimator animator;
		if (prefAnimation.equals("Slide Left")) {
			// The first FadeSlideAnimator flag is set only for "Slide Left Slow", and the second
			// only for "Slide Right".
			animator = new FadeSlideAnimator(false, false);
		} else if (prefAnimation.equals("Slide Right")) {
			animator = new FadeSlideAnimator(false, true);
		} else if (prefAnimation.equals("Fade")) {
			animator = new FadeTextAnimation();
		} else if (prefAnimation.equals("Window")) {
			animator = new ResourceAnimator(context);
		} else if (prefAnimation.equals("Fold")) {
			animator = new FoldTextAnimation(context);
		} else if (prefAnimation.equals("Slide Left Slow")) {
			animator = new FadeSlideAnimator(true, false);
		} else if (prefAnimation.equals("None")) {
			animator = null;
		} else {
			// An unrecognized stored value gets the same animator as "Slide Left".
			animator = new FadeSlideAnimator(false, false);
		}
		return animator;
	}
}
