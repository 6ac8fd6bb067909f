/*
 * Fades a view in from fully transparent while sliding it sideways back to its resting position,
 * taking 250 ms when slow is requested and 170 ms otherwise.
 */
package com.ixvivio.bpcommon.view;

import android.view.View;

/**
 * Fades and slides the view gently in from one side.
 */
public final class FadeSlideAnimator implements ViewAnimator {
    private final int durationMs;
    private final boolean fromLeft;
    
    public FadeSlideAnimator(boolean slowAnimation, boolean animateFromLeft){
        durationMs = slowAnimation ? 250 : 170;
        fromLeft = animateFromLeft;
    }
    
    @Override
    public final void animate(View view) {
        view.setAlpha(0.0f);
        // The offset is 7% of the width, so a 200 px view starts 14 px away; a view not yet laid
        // out has width 0 and only fades.
        float translation = view.getWidth() * 0.07f;
        view.setTranslationX(fromLeft ? -translation : translation);
        view.animate().alpha(1.0f).translationX(0.0f).setDuration(durationMs).start();
    }

}
