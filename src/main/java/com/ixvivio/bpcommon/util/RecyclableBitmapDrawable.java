package com.ixvivio.bpcommon.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Bitmap drawable with a reference count kept by acquire and release. isRecyclable decides whether
 * the bitmap may go to the reuse pool.
 */
public final class RecyclableBitmapDrawable extends Drawable {
	/**
	 * One filtering Paint is shared by every instance.
	 */
	private static final Paint paint = new Paint();
    static {
        paint.setFilterBitmap(true);
    }
    
    /** The cached bitmap */
    public Bitmap bitmap;
    boolean inCache;

    private int refCount = 0; // How many have a reference to this drawable
    
    /** Creates a recyclable drawable that can be reference counted
     * @param bitmap The bitmap to cache in this drawable */
    public RecyclableBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;

    }
    
    @Override
    public final void draw(Canvas canvas) {
    	Bitmap b = bitmap;
        // A recycled bitmap is skipped, because drawing it would throw.
        if (!b.isRecycled()) 
        	canvas.drawBitmap(b, 0, 0, paint);
    }
 
    @Override
    public final void setAlpha(int alpha) { /* Not implemented */ }
    @Override
    public final void setColorFilter(ColorFilter cf) { /* Not implemented */ }
    /**
     * Always reports opaque, whatever alpha the bitmap has.
     */
    @Override
    public final int getOpacity() { return PixelFormat.OPAQUE; }
 
    @Override
    public final int getIntrinsicWidth() { return bitmap.getWidth(); }
    @Override
    public final int getIntrinsicHeight() { return bitmap.getHeight(); }
    @Override
    public final int getMinimumWidth() { return bitmap.getWidth(); }
    @Override
    public final int getMinimumHeight() { return bitmap.getHeight(); }
    
    public final void acquire() {
        synchronized (this) {
            refCount++;
        }
    }
    
    /** Checks if the object is recyclable */
    public final boolean isRecyclable() {
        synchronized (this) {
            // A zero or negative count both count as unreferenced. Immutable bitmaps are never
            // reported as recyclable.
            return (refCount <= 0) && (bitmap != null) && bitmap.isMutable();
        }
    }
    
    public final void release() {
        synchronized (this) {
            refCount--;
        }
    }
}
