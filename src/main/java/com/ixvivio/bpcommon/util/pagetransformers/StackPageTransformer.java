package com.ixvivio.bpcommon.util.pagetransformers;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Fading cube: each page turns about its edge that touches the page beside it, up to 90 degrees
 * at ±1, and fades out as it turns away.
 */
public final class StackPageTransformer implements ViewPager.PageTransformer
{
	public void transformPage(View view, float position)
	{
		if (position < -1)
		{ // [-Infinity,-1)
			// This page is way off-screen to the left.
			view.setAlpha(0);
		}
		else if (position <= 0)
		{ // [-1,0]
			// The left page turns about its right edge.
			view.setAlpha(1 + position);
			view.setPivotX(view.getWidth());
			view.setPivotY(view.getHeight() * 0.5f);
			view.setRotationY(90 * position);
		}
		else if (position <= 1)
		{ // (0,1]
			// The right page turns about its left edge.
			view.setAlpha(1 - position);
			view.setPivotX(0);
			view.setPivotY(view.getHeight() * 0.5f);
			view.setRotationY(90 * position);
		}
		else
		{ // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setAlpha(0);
		}
	}
}
