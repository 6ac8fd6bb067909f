package com.ixvivio.bpcommon.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;

import com.ixvivio.blackplayer.util.view.CachedImageView;
import com.ixvivio.bpcommon.util.AlbumArtUtils;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;

/** 
 * (Albumart-) ImageLoader used for loading and showing 
 * album artworks in ListViews and similar. Loads artwork in a background thread and 
 * sets the drawable on the ImageView for the given adapter position.
 */
public final class CoverLoader {
    /** Context used for accessing album artworks */
    Context context;
    /** Handler used when the ImageView has no handler of its own */
    Handler handler = new Handler();
    /** Drawable to fall back on if no artwork for a position can be found */
    FixedBitmapDrawable cache;
    
    /**
     * Must run on a thread with a Looper, because the fallback Handler field binds to the
     * constructing thread.
     */
    public CoverLoader(Context c, FixedBitmapDrawable fallbackCache) {
        // The application context keeps the loader from holding on to an Activity.
        context = c.getApplicationContext();
        cache = fallbackCache;
    }

    /** Loads and sets a album art for the given position on the given Imageview. Also sets the
     * artwork's color as background for the background parameter view provided. */
    @SuppressLint("NewApi")
    public final CoverLoadTask loadImage(CachedImageView imageView, int position,
            @Nullable View backgroundView) {
        return loadImage(imageView, position, backgroundView, true);
    }
    
    /** Loads and sets a album art for the given position on the given Imageview.
     * Also if the background view parameter is provided it sets the artwork's color as background for 
     * the background view  */
    @SuppressLint("NewApi")
    public final CoverLoadTask loadImage(CachedImageView imageView, int position,
            @Nullable View backgroundView, boolean animateLoading) {
        CoverLoadTask task = new CoverLoadTask(this, imageView, position, backgroundView, animateLoading);
        
        AppUtils.backgroundExecutor.execute(task);
        // Below Jelly Bean the image view's alpha and drawable are left untouched here.
        if (AppUtils.hasJellyBean) {
            if (AppUtils.hasLollipop) {
                final FixedBitmapDrawable bmDrawable;
                // On Lollipop+ a memory-cached artwork is shown at once. The queued task still
                // loads it and sets it again.
                if (AlbumArtUtils.memoryCache != null) 
                    bmDrawable = (FixedBitmapDrawable) AlbumArtUtils.memoryCache.get(position);
                else 
                    bmDrawable = null;

                if (bmDrawable != null) {
                    imageView.setImageDrawable(bmDrawable);
                    if (animateLoading) 
                        imageView.setAlpha(AppUtils.hasMarshmallow ? 0.8f : 0.6f);
                } else if (animateLoading){
                    // CoverSetTask raises the alpha to 1 only when animating, matching this
                    // condition.
                    imageView.setAlpha(0.15f); // Dim the image view until the artwork is set
                }
            } else if (animateLoading) {
                imageView.setAlpha(0.15f); // Dim the image view until the artwork is set
            }
        }
        // Callers keep the task so they can call cancelIfPositionChanged when the view is rebound.
        return task;
    }
}
