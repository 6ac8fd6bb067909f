package com.ixvivio.bpcommon.util.pagetransformers;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Like the scale transformer, but pages also fade toward ±1.
 */
public final class FadePageTransformer implements ViewPager.PageTransformer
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
			// At -0.5, alpha is 0.5, scaleY 0.96, scaleX 0.875 and rotation -4 degrees.
			view.setAlpha(1 + position);
			view.setTranslationX(0);
			view.setRotationY(8 * position);
			view.setScaleY(1 + position * 0.08f);
			view.setScaleX(1 + position * 0.25f);
		}
		else if (position <= 1)
		{ // (0,1]
			view.setScaleY(1 - position * 0.08f);
			view.setScaleX(1 - position * 0.25f);
			view.setAlpha(1 - position);
			view.setRotationY(8 * position);
		}
		else
		{ // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setAlpha(0);
		}		
	}
}
