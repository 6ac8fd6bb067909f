/*
 * Bounds ImageLoader's shared drawable cache by bitmap byte count. On Jelly Bean and later it
 * tracks which drawables are cached and hands the bitmaps of outgoing recyclable ones to
 * AlbumArtUtils.reusableBitmaps.
 */
package com.ixvivio.bpcommon.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;

/**
 * Cache for use by ImageLoader
 *
 */
final class BitmapCache extends LruCache {
	final ImageLoader imageLoader;
	
	BitmapCache(ImageLoader imageLoader, int sizeCacheSizeInBytes) {
		super(sizeCacheSizeInBytes);
		this.imageLoader = imageLoader;
	}
	
	@Override
	protected final void entryRemoved(boolean evicted, Object key, Object oldValue,
			Object newValue) {
		// LruCache calls this when an entry is evicted, replaced or removed; newValue is null
		// unless the key was replaced. inCache is cleared on the outgoing drawable and set on the
		// incoming one.
		String s = (String) key;
		RecyclableBitmapDrawable prev = (RecyclableBitmapDrawable) oldValue;
		final RecyclableBitmapDrawable current = (RecyclableBitmapDrawable) newValue;
		if (AppUtils.hasJellyBean) {
			if (prev != null) {
				prev.inCache = false;
				if (prev.isRecyclable()) {
					AlbumArtUtils.reusableBitmaps.add(new SoftReference(
							prev.bitmap));
				}
			}
			if (current != null) {
				current.inCache = true;
			}
		}
		super.entryRemoved(evicted, s, prev, current);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected final int sizeOf(Object key, Object value) {
		Bitmap bmp = ((RecyclableBitmapDrawable) value).bitmap;
		// A drawable without a bitmap still counts as one unit.
		return bmp !=null ? bmp.getByteCount() : 1;
	}
}
