package com.ixvivio.bpcommon.view;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.ixvivio.blackplayer.util.view.CachedImageView;
import com.ixvivio.bpcommon.util.AppUtils;

import java.lang.ref.WeakReference;

/** Task responsible for setting artwork drawable and background color on the UI thread */
final class CoverSetTask implements Runnable {
    /** The drawable to set */
    final Drawable drawable;
    
    /** Color to apply to the background view, or -1 for none */
    @ColorInt private final int backgroundColor;
    
    /** Reference to the ImageView to set the drawable on and 
     * fade in if applicable. */
    WeakReference imageRef;
    
    /** Optional background view. If null the color will not be set. */
    private WeakReference backgroundRef;
    
    /** Indicates if the task has been cancelled or not */
    boolean cancelled = false;
    
    private final boolean animate;
    
    /** Reference to the fade-in ViewPropertyAnimator, if one was started. */
    WeakReference animatorRef;
    
    CoverSetTask(WeakReference viewRef, Drawable coverDrawable, 
            WeakReference backViewRef, @ColorInt int bkgColor,
            boolean doAnimate) {
        this.imageRef = viewRef;
        this.drawable = coverDrawable;
        this.backgroundRef = backViewRef;
        this.backgroundColor = bkgColor;
        this.animate = doAnimate;
    }
    
    @SuppressLint("NewApi")
    @Override
    public final void run() {
        // Runs at most once: imageRef is cleared at the end, so a repeated post does nothing.
        if (!cancelled && imageRef != null) {
            CachedImageView view = (CachedImageView)imageRef.get();
            if (view != null) {
                view.setImageDrawable(drawable);
                if (AppUtils.hasJellyBean && animate) {
                    // Fades over 300 ms from the alpha CoverLoader set (0.15, 0.6 or 0.8) up to 1.
                    ViewPropertyAnimator anim = view.animate().alpha(1.0f).setDuration(300);
                    anim.start();
                    // Held weakly so that cancelIfPositionChanged can stop the fade.
                    animatorRef = new WeakReference<ViewPropertyAnimator>(anim);
                }
                
                // -1 means no color. Opaque white (0xFFFFFFFF, which equals -1) is therefore never
                // applied either.
                if (backgroundRef != null && backgroundColor != -1) {
                    View bkgView = (View)backgroundRef.get();
                    if (bkgView != null) {
                        // Lollipop+ crossfades to the new color over 430 ms. Older versions set it
                        // directly.
                        if (AppUtils.hasLollipop) 
                            AppUtils.crossfadeBackgroundWithDuration(bkgView, 
                                    new ColorDrawable(backgroundColor), 
                                    430);
                        else {
                            bkgView.setBackgroundColor(backgroundColor);
                        }
                    }
                    // Cleared so that the background color is applied at most once.
                    backgroundRef = null;
                } 
            }
            imageRef = null;
        }
    }
}
