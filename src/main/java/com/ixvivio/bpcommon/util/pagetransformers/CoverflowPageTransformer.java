/*
 * Coverflow-style ViewPager animation. A page within one page of centre shrinks toward 85% size,
 * slides toward the centre and fades toward 50% alpha; pages farther out are hidden.
 */
package com.ixvivio.bpcommon.util.pagetransformers;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class CoverflowPageTransformer implements ViewPager.PageTransformer{

    private static float minScale = 0.85f;
    private static float minAlpha = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        if (position < -1) {
            view.setAlpha(0);
        } else if (position <= 1) {
            // Example: position 0.1 gives scale 0.9. From 0.15 outward the scale stays at 0.85.
            float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
            	// Each side moves toward the centre by the horizontal shrink margin less half the
            	// vertical one.
            	view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
            	view.setTranslationX(-horzMargin + vertMargin / 2);
            }
       
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        
            // Maps scale 0.85 to 1 linearly onto alpha 0.5 to 1. Example: scale 0.9 gives 0.5 +
            // (0.05/0.15)×0.5 ≈ 0.667.
            view.setAlpha(minAlpha +
                    (scaleFactor - minScale) /
                    (1 - minScale) * (1 - minAlpha));
        } else {
            view.setAlpha(0);
        }
        
    }
}
