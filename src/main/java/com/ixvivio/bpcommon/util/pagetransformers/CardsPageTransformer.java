package com.ixvivio.bpcommon.util.pagetransformers;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Cross-fade only: alpha is 1 at the center and falls linearly to 0 at ±1, with no movement or
 * scaling.
 */
public final class CardsPageTransformer implements ViewPager.PageTransformer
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
			view.setAlpha(1 + position);
		}
		else if (position <= 1)
		{ // (0,1]
			view.setAlpha(1 - position);
		}
		else
		{ // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setAlpha(0);
		}
	}
}
