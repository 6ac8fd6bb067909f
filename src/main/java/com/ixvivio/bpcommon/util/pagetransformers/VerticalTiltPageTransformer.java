package com.ixvivio.bpcommon.util.pagetransformers;

import android.support.v4.view.ViewPager.PageTransformer;
import android.view.View;

/**
 * Tilts pages around the Y axis while shifting and scaling them vertically.
 */
public final class VerticalTiltPageTransformer implements PageTransformer {

	@Override
	public void transformPage(View view, float position) {
		if (position < -1)
		{ // [-Infinity,-1)
			// This page is way off-screen to the left.
			view.setAlpha(0);
		}
		else if (position <= 0)
		{ // [-1,0]
			view.setAlpha(1);

			view.setTranslationX(0);
			// Rotation reaches 15 degrees at -1 and -15 at 1, and scaleY reaches 0.85 at both.
			view.setRotationY(-15 * position);
			
			view.setScaleX(1);
			// Both sides move the page down: at ±1 with a height of 1000 px, translationY is 1 +
			// 120 = 121.
			view.setTranslationY(1 - (view.getHeight() * 0.12f * position));
			view.setScaleY(1 + position * 0.15f);
		}
		else if (position <= 1)
		{ // (0,1]

			view.setAlpha(1);
			view.setTranslationX(0);
			view.setRotationY(-15 * position);
			
			view.setScaleY(1 - position * 0.15f);
			view.setTranslationY(1 + (view.getHeight() * 0.12f * position));
			view.setScaleX(1);
			view.setRotationY(-15 * position);
		}
		else
		{ // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setAlpha(0);
		}		
	}

}
