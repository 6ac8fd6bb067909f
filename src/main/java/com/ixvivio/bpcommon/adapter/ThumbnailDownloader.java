package com.ixvivio.bpcommon.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;

import com.ixvivio.bpcommon.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 *
 * Runnable that downloads an album thumbnail, caches it and shows it in an ImageView
 *
 *
 */
final class ThumbnailDownloader implements Runnable {
	/**
	 * The album the thumbnail belongs to
	 */
	private fm.last.api.b album;
	/**
	 * Context used to create the thumbnail drawable
	 */
	private Context context;
	/**
	 * Whether the thumbnail is still wanted
	 */
	boolean active;
	/**
	 * The view to show the thumbnail in
	 */
	private ImageView imageView;
	/**
	 * Cache to store downloaded thumbs in
	 */
	final ThumbCache cache;

	/**
	 * Creates a new instance.
	 * @param cache : The cache which manages thumbnail caching
	 * @param context : Context used to create the thumbnail drawable
	 * @param album : The album which the thumbnail (should) relate to
	 * @param imageView : The image view to set the thumbnail on
	 */
	public ThumbnailDownloader(ThumbCache cache, Context context, fm.last.api.b album, ImageView imageView) {
		this.cache = cache;
		active = true;
		this.context = context;
		this.album = album;
		this.imageView = imageView;
	}

	@Override
	public final void run() {
		// Skips all work if the row was rebound and set active to false before the executor ran
		// this.
		if(!active || album == null || imageView == null)
			return;

		new StringBuilder("Downloading thumbnail for: ").append(album.b);
		URL url = null;
		try {
			// With two or more images the one at index 1 is used, with exactly one the one at
			// index 0; an empty array leaves url null and ends the run.
			fm.last.api.d[] images = album.d;

			if(images.length > 0) {
				//pick the "small" image for the thumbnail
				if(images.length >= 2) 
					url = new URL(images[1].a);
				else if(images.length == 1)
					url = new URL(images[0].a);
				else
					new StringBuilder("Found no small images for: ").append(album.b);
			}
			// Rechecked before opening the connection, so a rebound row does not start a download.
			if(!active || url == null)
				return;
			
			// Open web connection to Thumbnail
			URLConnection conn = url.openConnection();
			// Get the thumbnail as Bitmap
			InputStream in = conn.getInputStream();
			Bitmap imgBitmap;
			try {
				imgBitmap = BitmapFactory.decodeStream(in);
			} finally {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}

			// Wrap the bitmap in a Drawable
			BitmapDrawable bitDrawable = new BitmapDrawable(context.getResources(), imgBitmap);

			//cache the thumbnail so it can be restored on list reload
			cache.thumbnails.put(album.b+album.a, bitDrawable);
			
			// The thumbnail is cached even when no longer active; only the display is skipped, so
			// a later bind finds it in the cache.
			if(!active || imageView == null)
				return;

			// Get the handler from the ImageView
			Handler handler = imageView.getHandler();            
			// getHandler returns null when the view is not attached to a window; the image is then
			// cached but not shown.
			if (handler != null) {
				// The ImageView must be changed on its UI thread, so the update is posted through
				// the view's handler.
				handler.post(new ImageFadeUpdater(imageView, bitDrawable));
			}
			
		} 
		catch (MalformedURLException e) {
			new StringBuilder("URL: ").append(url);
			new StringBuilder("Artist: ").append(album.a);
			new StringBuilder("Album: ").append(album.b);
		} 
		catch (IOException e) {
			new StringBuilder("URL: ").append(url);
			new StringBuilder("Artist: ").append(album.a);
			new StringBuilder("Album: ").append(album.b);
		}
		catch(OutOfMemoryError e) {
			// A bitmap too large for memory is logged, and nothing is cached or shown.
			AppUtils.logException(e);
		}
		
	}
}
