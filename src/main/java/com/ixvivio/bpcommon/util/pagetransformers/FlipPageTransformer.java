/*
 * Flip-style ViewPager animation. Within half a page of centre, a page stays visible and rotates
 * up to 90 degrees about Y while being held in place. Past half a page it is hidden and its
 * rotation reset, so the neighbour takes over at the edge-on point.
 */
package com.ixvivio.bpcommon.util.pagetransformers;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class FlipPageTransformer implements ViewPager.PageTransformer
{
	private static float spacing = 0.75f;
	
	public void transformPage(View view, float position)
	{
		int pageWidth = view.getWidth();
		
		
		if (position < -1)
		{ // [-Infinity,-1)
			// This page is way off-screen to the left.
			view.setAlpha(0);
		}
		else if (position <= 0)
		{ // [-1,0]
			if (position > -0.5) {
				// Translating by -position×width cancels the pager's scroll. Example: at -0.25 the
				// page moves a quarter width right and rotates -45 degrees.
				view.setTranslationX( pageWidth * -position);
				view.setAlpha(1);
				view.setRotationY(180 * position);
				
			} else {
				view.setAlpha(0);
				view.setRotationY(0);
				view.setTranslationX(pageWidth * position);
			}
			
		}
		else if (position <= 1)
		{ // (0,1]
			// At 0.5 the page reaches 90 degrees, edge-on, which is where it switches to hidden.
			if (position < 0.5) {
				view.setAlpha(1);
				view.setRotationY(180 * position);
				view.setTranslationX( pageWidth * -position);
				
			} else {
				view.setAlpha(0);
				view.setRotationY(0);
				view.setTranslationX(pageWidth * position);
				
				
			}
		}
		else
		{ // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setAlpha(0);
		}
	}
}
