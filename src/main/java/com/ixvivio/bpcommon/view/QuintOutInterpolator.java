/*
 * A quintic ease-out that maps t to 1-(1-t)^5; for example, 0.5 gives 0.96875.
 */
package com.ixvivio.bpcommon.view;

import android.view.animation.Interpolator;

final class QuintOutInterpolator implements Interpolator {
	@Override
	public final float getInterpolation(float t) {
    	t -= 1.0F;
    	return t * (t * t * t * t) + 1.0F;
	}
}
