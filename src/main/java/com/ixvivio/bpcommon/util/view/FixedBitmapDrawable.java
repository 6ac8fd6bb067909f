/*
 * Draws a bitmap unscaled at the canvas origin using one filtering paint shared by every instance.
 * The bitmap's pixel size is reported as both its minimum and its intrinsic size.
 */
package com.ixvivio.bpcommon.util.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * A Drawable that draws a Bitmap at the top left corner with bitmap filtering
 */
public final class FixedBitmapDrawable extends Drawable {

    private static final Paint bitmapPaint;

    public final Bitmap bitmap;

    public FixedBitmapDrawable(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final void draw(final Canvas canvas) {
        // Draws at the canvas origin at the bitmap's own pixel size and does not read getBounds().
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
    }

    @Override
    public final int getOpacity() {
        // Reports the drawable as opaque whatever the bitmap holds, so views may skip drawing what
        // lies beneath it.
        return android.graphics.PixelFormat.OPAQUE;
    }

    @Override
    public final int getMinimumHeight() {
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

    /**
     * Alpha and color filter requests are ignored, so the shared paint is never changed per
     * instance.
     */
    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
    }

    static {
        bitmapPaint = new Paint();
        // Filtering smooths the bitmap when the canvas has a scaling transform, and it is set once
        // here for every instance.
        bitmapPaint.setFilterBitmap(true);
    }

}
