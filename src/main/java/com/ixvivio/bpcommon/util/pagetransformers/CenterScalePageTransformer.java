package com.ixvivio.bpcommon.util.pagetransformers;

import android.support.v4.view.ViewPager.PageTransformer;
import android.view.View;

/**
 * Scales in and out while both pages are partially visible
 */
public final class CenterScalePageTransformer implements PageTransformer {

	@Override
	public void transformPage(View view, float position) {
		// Exactly -1 counts as off-screen here, so a page one full step to the left is hidden.
		if (position <= -1)
		{ // [-Infinity,-1]
			// This page is way off-screen to the left.
			view.setAlpha(0);
		}
		else if (position <= 0)
		{ // (-1,0]
			view.setAlpha(1);
			// At ±0.5 the page is 92.5% size, and it reaches 85% at the edges.
			view.setScaleY(1 + position * 0.15f);
			view.setScaleX(1 + position * 0.15f);
		}
		else if (position <= 1)
		{ // (0,1]
			view.setAlpha(1);
			view.setScaleY(1 - position * 0.15f);
			view.setScaleX(1 - position * 0.15f);
		}
		else
		{ // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setAlpha(0);
		}	
		
	}

}
