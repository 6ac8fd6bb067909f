package com.ixvivio.bpcommon.util.pagetransformers;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Tilts pages up to 8 degrees and shortens them to 92% height at ±1; width and alpha are unchanged
 * inside the range.
 */
public final class SkewPageTransformer implements ViewPager.PageTransformer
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
			view.setTranslationX(0);
			view.setRotationY(-8 * position);
			view.setScaleY(1 + position * 0.08f);

		}
		else if (position <= 1)
		{ // (0,1]
			view.setAlpha(1);
			view.setScaleY(1 - position * 0.08f);
			view.setRotationY(-8 * position);
		}
		else
		{ // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setAlpha(0);
		}	
	
	}
}
