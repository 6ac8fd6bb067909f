/*
 * Puts a loaded list of album drawables into a GenreDrawableView and fades the view in. On the
 * newer path it animates alpha to 1 over 300 ms using GenreAlbumLoader's shared interpolator. On
 * the older path it plays a 170 ms AlphaAnimation from 0.25 to 1.
 */
package com.ixvivio.bpcommon.util;

import android.annotation.SuppressLint;
import android.view.animation.AlphaAnimation;

import com.ixvivio.bpcommon.view.GenreDrawableView;

import java.util.List;

/**
 * Runnable that applies the Album list to a GenreDrawableView.
 */
public final class AlbumsApplyTask implements Runnable
{
    private List albums;

    private GenreDrawableView view;

    public AlbumsApplyTask(List albums, GenreDrawableView view) {
        this.albums = albums;
        this.view = view;
    }

    /**
     * ViewPropertyAnimator.withLayer needs API 16, so the lint check is suppressed and the call is
     * reached only when AppUtils.hasJellyBean is set.
     */
    @SuppressLint("NewApi")
    @Override
    public final void run() {
        // A null view makes the task do nothing, so neither the albums nor the animation are
        // applied.
        if (view != null) {
            view.setAlbums(albums);

            if (AppUtils.hasJellyBean) {
                view.animate().alpha(1f).setDuration(300)
                		.setInterpolator(GenreAlbumLoader.interpolator)
                		.withLayer().start();
            } else {
                final AlphaAnimation alphaAnimation = new AlphaAnimation(0.25f, 1.0f);
                alphaAnimation.setDuration(170);
                view.startAnimation(alphaAnimation);
            }
        }
    }
}
