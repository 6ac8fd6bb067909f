package com.ixvivio.bpcommon.util.pagetransformers;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages are fully opaque from -1 to 1 and shrink and tilt as they leave the center.
 */
public final class ScalePageTransformer implements ViewPager.PageTransformer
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
			view.setAlpha(1);
			// At -1 the page is 92% tall and 75% wide, rotated -8 degrees.
			view.setScaleY(1 + position * 0.08f);
			view.setScaleX(1 + position * 0.25f);
			view.setRotationY(8 * position);
		}
		else if (position <= 1)
		{ // (0,1]
			view.setAlpha(1);
			view.setScaleY(1 - position * 0.08f);
			view.setScaleX(1 - position * 0.25f);
			view.setRotationY(8 * position);
		}
		else
		{ // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setAlpha(0);
		}
	}
}
