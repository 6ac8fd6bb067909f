/*
 * A SplitColorDrawable whose alpha setter changes both of its paints together, while every color
 * and alpha given to the constructor goes straight to the superclass.
 */
package com.ixvivio.bpcommon.view;

import android.support.annotation.ColorInt;

public final class AlphaPairDrawable extends SplitColorDrawable {
	public AlphaPairDrawable(@ColorInt final int secondaryColor, @ColorInt final int bottomColor, final int startAlpha,
			final int rightAlpha, final int bottomAlpha) {
		super(secondaryColor, bottomColor, startAlpha, rightAlpha, bottomAlpha);
	}

	@Override
	public final void setAlpha(final int alpha) {
		// The same alpha value is applied to the secondary paint and the bottom paint, so they
		// fade as one.
		this.secondaryPaint.setAlpha(alpha);
		this.bottomPaint.setAlpha(alpha);
	}
}
