package com.ixvivio.bpcommon.view;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import com.ixvivio.blackplayer.util.view.CachedImageView;
import com.ixvivio.bpcommon.util.AlbumArtUtils;
import com.ixvivio.bpcommon.util.AppUtils;

import java.lang.ref.WeakReference;

/**
 * Task responsible for setting up a cover artwork for a ImageView on a background thread.
 * 
 * Use returned task to cancel cover load operation. 
 * 
 * Will discard artwork set if position has changed (after having called cancelIfPositionChanged(int) )
 */
public final class CoverLoadTask implements Runnable {
    final CoverLoader owner;
    
   /* Weak reference to the ImageView that this task might load and set a drawable on */
    WeakReference imageRef;
    
   /* Weak reference to the background view (ie. a list entry background) that
     * this task might set a color on after having loaded a album artwork for */
    @Nullable private WeakReference backgroundRef;
    
    /** Position on which the operation should be based. */
    int position;
    
    /** Nullable reference to the task that is currently setting a new drawable [backgroundColor] to the image-/background- view. */
    volatile CoverSetTask task;
    
    volatile boolean cancelled;
    private final boolean animate;
    
    public CoverLoadTask(CoverLoader coverLoader, CachedImageView imageView, int position, 
            @Nullable View backgroundView, boolean animate) {
        this.owner = coverLoader;
        this.imageRef = new WeakReference<>(imageView);
        this.position = position;
        if (backgroundView != null) {
            backgroundRef = new WeakReference<>(backgroundView);
        }
        this.animate = animate;
    }

    @Override
    public final void run() {
        // A task cancelled before it runs loads nothing.
        if (!cancelled) {
            // Load drawable. 
            Drawable newCover = AlbumArtUtils.getAlbumDrawable(owner.context, position, owner.cache);
            // Kept in a local because cancelIfPositionChanged may set imageRef to null meanwhile.
            final WeakReference imageReference = imageRef;
            // An identity check: getting back the fallback instance means this position has no
            // artwork, and the position is recorded in noArtworkIds.
            if (newCover == owner.cache) {
                AlbumArtUtils.noArtworkIds.put(position, true);
                // The default cover is posted only on Jelly Bean+. On older versions nothing is
                // set for a position without artwork.
                if (AppUtils.hasJellyBean && !cancelled && imageReference != null)  {
                    Object image = imageReference.get();
                    if (image != null) {
                        ImageView iView = (ImageView)image;
                        Handler h = iView.getHandler();
                        // getHandler() is null while the view is detached. The loader's handler
                        // then posts to the thread that created the loader.
                        if (h == null) 
                            h = owner.handler;
                        
                        // -1 tells CoverSetTask to set no background color.
                        task = new CoverSetTask(imageReference, newCover, null, 
                        // Default cover: no background color to set. 
                        -1, animate);
                        final CoverSetTask setTask = task;
                        if (!cancelled) {
                            h.post(setTask);
                        }
                    }
                }
            } else if (!cancelled &&  imageReference != null) {
                Object image = imageReference.get();
                if (image != null) {
                    ImageView iView = (ImageView)image;
                    // Post drawable on UI thread
                    Handler h = iView.getHandler();
                    if (h == null) h = owner.handler;
                    if (h != null) {
                        if (backgroundRef != null) {
                            // The color is worked out here on the background thread, so the UI
                            // post only has to apply it.
                            int bkgColor = AlbumArtUtils.getMutedColorOrCached(position, newCover);
                            task = new CoverSetTask(imageReference, newCover, 
                                    backgroundRef, bkgColor, animate);
                        } else {
                            task = new CoverSetTask(imageReference, newCover, 
                                    // No background view to color. 
                                    null, -1, animate);
                        }
                        final CoverSetTask setTask = task;
                        if (!cancelled) {
                            h.post(setTask);
                        }
                    }
                }
            }
        }
    }
    
    /** Cancels the artwork set operation if the provided position does not match the Task's current position, 
     * to avoid setting the artwork to an image view that now shows another entry. */
    @UiThread public final void cancelIfPositionChanged(int newPosition) {
        // For the same position nothing is cancelled, so rebinding a view to the same entry keeps
        // its load running.
        if (position != newPosition) {
            cancelled = true;
            if (task != null) { 
                CoverSetTask setTask = task;
                // Stops a set task that is posted but has not yet run, and cancels its fade if it
                // has already started.
                setTask.cancelled = true;
                if (setTask.animatorRef != null) {
                    ViewPropertyAnimator anim = (ViewPropertyAnimator)setTask.animatorRef.get();
                    if (anim != null) {
                        anim.cancel();
                    }
                    setTask.animatorRef = null;
                }
                task = null;
            }
            // Dropping both references lets the views be collected. run() also checks cancelled
            // before using them.
            imageRef = null;
            backgroundRef = null;
        }
    }
}
