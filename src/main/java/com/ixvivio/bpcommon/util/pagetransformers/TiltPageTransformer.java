package com.ixvivio.bpcommon.util.pagetransformers;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class TiltPageTransformer implements ViewPager.PageTransformer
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
			view.setRotationY(-10 * position);
			// The page shifts by 40% of its width per unit of position; at -1 with width 1000 that
			// is -400 px.
			view.setTranslationX( (float) (view.getWidth() * position * 0.4));
			// Pages widen as they leave, reaching scaleX 1.5 at ±1.
			view.setScaleX(1 - (0.5f * position));
		}
		else if (position <= 1)
		{ // (0,1]
			view.setScaleX(1 +  (0.5f * position));
			view.setAlpha(1 - position);
			view.setTranslationX((float) (view.getWidth() * position * 0.4));
			view.setRotationY(-10 * position);
		}
		else
		{ // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setAlpha(0);
		}
	}
}
