/*
 * LRU cache of FixedBitmapDrawable values sized by bitmap byte count, so the constructor's limit
 * is in bytes; an entry without a bitmap counts as 50.
 */
package com.ixvivio.bpcommon.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;

final class ImageSizeCache extends LruCache {

	ImageSizeCache(int suggestedSize) {
		super(suggestedSize);
	}

	@Override @SuppressLint("NewApi")
	protected final int sizeOf(Object key, Object object) {
		Bitmap b = ((FixedBitmapDrawable) object).bitmap;
		return b != null ? b.getByteCount() : 50;  
	}
}
