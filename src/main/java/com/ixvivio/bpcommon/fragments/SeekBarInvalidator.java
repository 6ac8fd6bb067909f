/*
 * Redraws its seek bar on every frame of the animator it listens to, so the bar repaints while
 * that animation runs.
 */
package com.ixvivio.bpcommon.fragments;

import android.animation.ValueAnimator;
import android.widget.SeekBar;

final class SeekBarInvalidator implements ValueAnimator.AnimatorUpdateListener {
	final EqualizerFragment fragment;
	final SeekBar seekBar;

	SeekBarInvalidator(EqualizerFragment fragment, SeekBar seekBar) {
		this.fragment = fragment;
		this.seekBar = seekBar;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator valueAnimator) {
		seekBar.invalidate();
	}
}
