package com.ixvivio.bpcommon.fragments;

import android.view.View;
import android.view.animation.Animation;

/**
 * End of the theme-change fade-in: the list, hidden while the theme was applied, is shown again.
 */
final class FadeInListener implements Animation.AnimationListener {
	final ListFadeListener outer;
	FadeInListener(ListFadeListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onAnimationStart(Animation animation) {}
	@Override
	public final void onAnimationRepeat(Animation animation) {}
	@Override
	public final void onAnimationEnd(Animation animation) {
		outer.lv.setVisibility(View.VISIBLE);
	}
}
