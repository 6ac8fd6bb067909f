/*
 * Finishes the search activity when an animation ends; since Animator also reports the end after a
 * cancel, a cancelled animation still finishes it.
 */
package com.ixvivio.bpcommon.activity;

import android.animation.Animator;

final class FinishOnAnimationEndListener implements
		Animator.AnimatorListener {
	final SearchActivity activity;

	FinishOnAnimationEndListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		activity.finish();
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
	}

	@Override
	public final void onAnimationStart(Animator animation) {
	}
}
