package com.ixvivio.bpcommon.fragments;

import android.view.View;
import android.view.animation.Animation;

/**
 * Fade-in of the lyrics overlay: it is shown as the animation starts.
 */
final class LyricsFadeInListener implements Animation.AnimationListener {
	final PlayerControlsFragment fragment;

	LyricsFadeInListener(PlayerControlsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {}
	@Override
	public final void onAnimationRepeat(Animation animation) {}
	@Override
	public final void onAnimationStart(Animation animation) {
		fragment.lyricsScroll.setVisibility(View.VISIBLE);
	}
}
