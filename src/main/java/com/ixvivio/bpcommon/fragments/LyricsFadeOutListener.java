package com.ixvivio.bpcommon.fragments;

import android.view.View;
import android.view.animation.Animation;

/**
 * Fade-out of the lyrics overlay: it is hidden once the animation ends.
 */
final class LyricsFadeOutListener implements Animation.AnimationListener {
	final PlayerControlsFragment fragment;

	LyricsFadeOutListener(PlayerControlsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onAnimationStart(Animation animation) {}
	@Override
	public final void onAnimationRepeat(Animation animation) {}
	@Override
	public final void onAnimationEnd(Animation animation) {
		fragment.lyricsScroll.setVisibility(View.GONE);
	}
}
