/*
 * Ease-out quintic curve 1 + (x - 1)^5: 0 maps to 0, 1 to 1, and 0.5 to 0.96875.
 */
package com.ixvivio.bpcommon.view;

import android.view.animation.Interpolator;

@SuppressWarnings("all")
final class EaseOutQuintInterpolator implements Interpolator {
	public final float getInterpolation(float input) {
		float t = input - 1.0F;
		return 1.0F + t * t * t * t * t;
	}
}
