package com.ixvivio.bpcommon.view;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.ixvivio.bpcommon.model.Track;

/**
 * Helper class to manage background bitmaps for fading transitions.
 */
public final class BitmapFader implements ValueAnimator.AnimatorUpdateListener {

    /** Bitmap drawn by this fader. */
    Bitmap bitmap;

    /** Current coverloading task attached to this instance. */
    CoverLoadTask2 callback;

    /** Track associated with {@link #bitmap}. */
    public Track background;

    /** Associated SwipeCoverView. */
    final SwipeCoverView host;
    
    /** Bitmap bounds, used as source rect for FIT_CENTER scaling. */
    public final RectF destRect;

    /** Source rect of the bitmap for CENTER_CROP and FIT_XY. */
    public final Rect srcRect;

    /** Opacity of the faded bitmap. */
    public float alpha;

    /** Animator for fading between backgrounds. */
    private ValueAnimator animator;

    /** Paint reused for drawing the bitmap. */
    @NonNull
    private final Paint paint;

    /** Last alpha value assigned to paint. */
    private int lastAlpha;

    /** Creates a fader for the given SwipeCoverView. */
    public BitmapFader(SwipeCoverView host) {
        // Fade alpha starts at 1, so the bitmap is fully opaque until an animator sends updates.
        // lastAlpha starts at 255 to match the default opaque alpha of a new Paint.
        this.host = host;
        this.destRect = new RectF();
        this.srcRect = new Rect();
        this.alpha = 1f;
        this.animator = null;
        this.callback = null;
        this.paint = new Paint();
        lastAlpha = 255;

        // Filtering and dithering smooth the bitmap when it is scaled to the view.
        paint.setFilterBitmap(true);
        paint.setDither(true);
        
    }

    /**
     * Cancels the cover load task attached to this fader. It does nothing when no task is
     * attached, and the reference is kept after cancelling.
     */
    public final void notifyChanged() {
        if (callback != null) {
            callback.cancel();
        }
    }

    /** Recycles the bitmap; the fader must not draw afterwards. */
    public final void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Draws nothing until both a track and a bitmap are set. The caller's alpha is multiplied by
     * this fader's own fade alpha.
     */
    public final void draw(Canvas canvas, float alpha) {
        if (background != null) {
            if (bitmap != null) {

                // Draw the bitmap at the faded alpha.
                if (host.scaleType == ImageView.ScaleType.CENTER_CROP
                        || host.scaleType == ImageView.ScaleType.FIT_XY) {
                    // For example, 0.5 * 0.5 * 255 = 63.75, which truncates to 63. The Paint is
                    // only updated when the value changes from the last draw.
                    int newAlpha = (int) (255 * alpha * this.alpha);
                    if (lastAlpha != newAlpha) {
                        paint.setAlpha(newAlpha);
                        lastAlpha = newAlpha;
                    }

                    canvas.drawBitmap(bitmap, srcRect, host.visibleRect, paint);
                } else {
                    // For scale types other than CENTER_CROP and FIT_XY, destRect (the bitmap bounds set by
                    // updateBounds) is mapped into the visible rect, centred and keeping its
                    // aspect ratio.
                    Matrix m = new Matrix();
                    m.setRectToRect(destRect, host.visibleRect,
                            Matrix.ScaleToFit.CENTER);
                    paint.setAlpha((int) (255 * alpha * this.alpha));
                    canvas.drawBitmap(bitmap, m, paint);
                }
            }
        }
    }

    /**
     * Recomputes the rects for the current bitmap and view size, so call it after either one
     * changes. Without a bitmap, and for other scale types, the rects are left as they are.
     */
    public final void updateBounds(ImageView.ScaleType scaleType, int width, int height) {
        if (bitmap != null) {
            final int bmWidth = bitmap.getWidth();
            final int bmHeight = bitmap.getHeight();
            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                // Crop top and bottom when the bitmap is relatively taller than the view, else left and right.
                if ((float) bmWidth / bmHeight <= (float) width / height) {
                    // Example: a 500x1000 bitmap in a 1000x1000 view gives 500/1000*1000 = 500
                    // visible rows, so srcTop = (1000-500)/2 = 250 and rows 250..750 are drawn.
                    int srcTop = (int) ((bmHeight - (float) bmWidth / width * height) / 2.0F);
                    srcRect.left = 0;
                    srcRect.right = bmWidth;
                    srcRect.top = srcTop;
                    srcRect.bottom = bmHeight - srcTop;
                } else {
                    // Example: a 1000x1000 bitmap in a 1080x1920 view shows 1000/1920*1080 = 562.5
                    // columns, so srcLeft = (1000-562.5)/2 = 218 after truncation.
                    int srcLeft = (int) ((bmWidth - (float) bmHeight / height * width) / 2.0F);
                    srcRect.left = srcLeft;
                    srcRect.right = bmWidth - srcLeft;
                    srcRect.top = 0;
                    srcRect.bottom = bmHeight;
                }
            } else if (scaleType == ImageView.ScaleType.FIT_XY) {
                srcRect.left = 0;
                srcRect.top = 0;
                srcRect.right = bmWidth;
                srcRect.bottom = bmHeight;

            } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
                destRect.left = 0;
                destRect.top = 0;
                destRect.right = bmWidth;
                destRect.bottom = bmHeight;
            }
        }
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated value is cast to Float, so the animator must animate floats. Invalidating
        // redraws the host at the new alpha.
        this.alpha = (Float) valueAnimator.getAnimatedValue();
        host.invalidate();
    }
}
