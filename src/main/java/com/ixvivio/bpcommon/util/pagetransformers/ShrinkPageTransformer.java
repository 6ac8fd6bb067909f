package com.ixvivio.bpcommon.util.pagetransformers;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Scales both axes by up to 35%, so a page at ±1 is 0.65 of full size; alpha stays 1 within the
 * range.
 */
public final class ShrinkPageTransformer implements ViewPager.PageTransformer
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
			view.setScaleY(1 + position * 0.35f);
			view.setScaleX(1 + position * 0.35f);
		}
		else if (position <= 1)
		{ // (0,1]
			view.setAlpha(1);
			view.setScaleY(1 - position * 0.35f);
			view.setScaleX(1 - position * 0.35f);
		}
		else
		{ // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setAlpha(0);
		}
	}
}
