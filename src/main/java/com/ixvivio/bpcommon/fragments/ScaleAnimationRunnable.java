/*
 * Animates the target view back to full size over 250 ms with the fragment's shared decelerating
 * interpolator, from whatever scale it is at.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.View;

final class ScaleAnimationRunnable implements Runnable {
	final View target;
	final PlayerControlsFragment fragment;
	
	ScaleAnimationRunnable(PlayerControlsFragment fragment, View target){
		this.fragment = fragment;
		this.target = target;
	}
	
	@Override
	public final void run() {
		target.animate().scaleX(1f).scaleY(1f).setInterpolator(PlayerControlsFragment.strongDecelerateInterpolator).setDuration(250).start();
	}
}
