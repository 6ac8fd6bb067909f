/*
 * Holds the application context, the shared placeholder images and the cover limit that each
 * AlbumsLoadTask reads. loadAlbums clears the view's covers at once, runs the lookup on
 * AppUtils.backgroundExecutor, and returns the task so the caller can cancel it.
 */
package com.ixvivio.bpcommon.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixvivio.bpcommon.model.Folder;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;

/** Handles the task of fading in playlist images (transcoding some lists of songids into images).
 * 
 */
public final class AlbumsLoader {

	final FixedBitmapDrawable defaultImage; 
	final Bitmap emptyBitmap, defaultBitmap;  
	final Context context;
	public boolean enabled;
	public int gridColumns;

	public AlbumsLoader(Context context) {
		this.context = context.getApplicationContext();
		defaultImage = IconCache.getListItemIcon(context);
		Bitmap fc = IconCache.getFolderIcon(context).bitmap;
		emptyBitmap = fc;
		defaultBitmap = defaultImage.bitmap;

		// The cover limit is 6 columns on tablet layouts and 5 otherwise.
		if (AppSettings.isTabletLayout(this.context)) {
			gridColumns = 6;
		} else {
			gridColumns = 5;
		}
	}
	
	public final AlbumsLoadTask loadAlbums(final PlaylistDrawableView view, final Folder item) {
		// Pick album covers
		view.setAlbums(null);
		
		final AlbumsLoadTask task = new AlbumsLoadTask(this, item, view);
		AppUtils.backgroundExecutor.execute(task);
		return task;
	}
}
