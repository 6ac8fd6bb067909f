/*
 * Binds album art to an ImageView. An ID marked as having no artwork gets the placeholder, and a
 * memory-cache hit is set at once. Otherwise the placeholder is shown while an ImageLoadTask runs
 * on AppUtils.backgroundExecutor; null is returned whenever no task was started.
 */
package com.ixvivio.bpcommon.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ixvivio.bpcommon.util.AlbumArtUtils;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;

public final class AlbumArtLoader {

    FixedBitmapDrawable placeholder;
	Context context;

	public AlbumArtLoader(Context context, FixedBitmapDrawable placeholderView) {
		// Only the application context is kept, so a long-lived loader does not hold on to an
		// Activity.
		this.context = context.getApplicationContext();
		this.placeholder = placeholderView;
	}

	public final ImageLoadTask load(ImageView imageView, int albumID) {
		if (AlbumArtUtils.noArtworkIds.get(albumID)) {
			imageView.setImageDrawable(placeholder);
			return null;
		}

		if(AlbumArtUtils.memoryCache != null) {
			Drawable albumArt = (Drawable) AlbumArtUtils.memoryCache.get(albumID);
			if (albumArt != null) {
				imageView.setImageDrawable(albumArt);
				return null;
			}
		}
		imageView.setImageDrawable(placeholder);
		ImageLoadTask loadTask = new ImageLoadTask(this, imageView, albumID);
		AppUtils.backgroundExecutor.execute(loadTask);
		return loadTask;
	}


}
