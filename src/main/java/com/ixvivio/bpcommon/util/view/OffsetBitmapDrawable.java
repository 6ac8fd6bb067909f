package com.ixvivio.bpcommon.util.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

/**
 * A Drawable that draws a bitmap stretched over the canvas with pixel offsets
 */
public final class OffsetBitmapDrawable extends Drawable {

    public final Bitmap bitmap;
    private final Paint paint;
    private final int topOffset;
    private final int bottomOffset;
    private final int rightOffset;
    private final Rect bounds;

    /**
     * Creates a new Bitmap drawable with drawing offsets.
     *
     * @param bitmap The Bitmap encapsulated by this drawable.
     * @param topOffset The absolute y-offset from view top left corner.
     * @param bottomOffset The absolute y-offset from view bottom left corner.
     * @param rightOffset The absolute x-offset from view right edge.
     */
    public OffsetBitmapDrawable(@NonNull final Bitmap bitmap, final int topOffset, final int bottomOffset,
                                final int rightOffset) {
        this.bitmap = bitmap;

        this.paint = new Paint();
        this.paint.setDither(true);
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        
        this.topOffset = topOffset;
        this.bottomOffset = bottomOffset;
        this.rightOffset = rightOffset;
        
        bounds = new Rect();
        // Left stays 0 and top is negative, so the bitmap begins topOffset pixels above the
        // canvas.
        bounds.top = -topOffset;
    }

    @Override
    public final void draw(Canvas canvas) {
        // Recomputed on every draw, so the bounds follow canvas size changes. A 1080x1920 canvas
        // with offsets 100, 50 and 20 gives (0, -100) to (1100, 1970).
        bounds.right = canvas.getWidth() + rightOffset;
        bounds.bottom = canvas.getHeight() + bottomOffset;
        // A null source rect scales the whole bitmap into the bounds.
        canvas.drawBitmap(bitmap, null, bounds, paint);
    }

    @Override
    public final ConstantState getConstantState() {
        // A new state object is returned on each call.
        return new BitmapConstantState();
    }

    @Override
    public final int getMinimumHeight() {
        // Reports the bitmap's own size, although draw stretches the bitmap to the canvas.
        return bitmap.getHeight();
    }
    
    @Override
    public final int getMinimumWidth() {
        return bitmap.getWidth();
    }

    @Override
    public final int getIntrinsicHeight() {
        return bitmap.getHeight();
    }
    
    @Override
    public final int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public final int getOpacity() {
        // Reported as opaque whatever alpha is set.
        return PixelFormat.OPAQUE;
    }

    @Override
    public final void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public final int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public final void setColorFilter(ColorFilter color) {
        paint.setColorFilter(color);
    }

    @Override
    public final ColorFilter getColorFilter() {
        return paint.getColorFilter();
    }

}
