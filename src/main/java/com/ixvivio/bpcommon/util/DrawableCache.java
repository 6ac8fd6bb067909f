package com.ixvivio.bpcommon.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;

final class DrawableCache extends LruCache {

    @Override
    protected final void entryRemoved(boolean evicted, Object key, Object oldObject, Object newObject) {
        // Runs on both eviction and replacement. The old drawable is flagged out of the cache. If
        // nothing references it and it is mutable, its bitmap is offered for reuse as a soft
        // reference, so the garbage collector can still reclaim it.
        RecyclableBitmapDrawable oldValue = (RecyclableBitmapDrawable) oldObject,
                newValue = (RecyclableBitmapDrawable) newObject;
        if (oldValue != null) {
            // The removed entry is a recycling drawable, so notify it
            // that it has been removed from the memory cache
            oldValue.inCache = false;
            
            // Then if the removed value is recyclable
            if (oldValue.isRecyclable()) {
            	synchronized (AlbumArtUtils.reusableBitmaps) {
					AlbumArtUtils.reusableBitmaps.add(new SoftReference<Bitmap>(oldValue.bitmap));
				}
            }
        }
        // The incoming drawable is flagged as cached.
        if (newValue != null) {
            // The added entry is a recycling drawable, so notify it
            // that it has been added into the memory cache
            newValue.inCache = true;
        }
    }

    DrawableCache(int suggestedSize) {
		super(suggestedSize);
	}

	@Override
	protected final int sizeOf(Object key, Object object) {
		Bitmap b = ((RecyclableBitmapDrawable) object).bitmap;
		// The cost is in bytes, so suggestedSize is a byte budget. For example, a 100×100
		// ARGB_8888 bitmap costs 40,000. An entry with no bitmap costs 1.
		return b != null ? b.getByteCount() : 1;  
	}
}
