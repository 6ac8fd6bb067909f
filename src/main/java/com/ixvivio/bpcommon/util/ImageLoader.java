/*
 * Loads artist images into views through a memory cache shared by all loaders. load shows a cached
 * drawable at once, or shows the placeholder and queues an ImageLoadTask on the background
 * executor. fetchImage and getCachedBitmap work on the calling thread; fetchImage reads the
 * database and stored URL before searching online with shortened names. The static cache,
 * failedKeys, thumbSize and densityDpi are shared, and each constructor overwrites thumbSize and
 * densityDpi from its own context.
 */
package com.ixvivio.bpcommon.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.ixvivio.bpcommon.database.ArtistImageDatabase;

import fm.last.api.WSError;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class for loading artist images with cache
 */
@SuppressLint("NewApi")
public final class ImageLoader {
	
	/**
	 * 150 dp in pixels, set by each constructor; the tasks use it as the grid target width.
	 */
	static int thumbSize;
	RecyclableBitmapDrawable placeholder;
	
	/**
	 * RGB_565 stores two bytes per pixel, half of ARGB_8888, with no alpha channel.
	 */
	public static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	static {
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		decodeOptions.inPreferQualityOverSpeed = true;
	}
	
	ArtistImageDatabase database;
	Context appContext;
	
	/** Flag if we tried to fetch these images before but failed with exception */
	public static final ConcurrentHashMap failedKeys = new ConcurrentHashMap();

	/**
	 * Screen density of the most recently constructed loader, passed to the lookup result's
	 * accessors and to CoverImage.fromApiImage.
	 */
	static int densityDpi;
	
	/** Flag if images may be fetched from the network */
	boolean networkAvailable;
	
	/**
	 * Created by the first loader and shared afterwards; while it is still null, load returns no
	 * task.
	 */
	@Nullable
	public static LruCache sizeCache;
	
	boolean localOnly;
	
	public ImageLoader(Context context, RecyclableBitmapDrawable placeholder, boolean localImagesOnly) {
		this.localOnly = localImagesOnly;
		thumbSize = AppUtils.dpToPx(150, context);
		// One eighteenth of the app's memory class; e.g. a 64 MB class gives a cache of about 3.5
		// MB of bitmap bytes.
		if(sizeCache == null) {
			final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		    final int memClass = activityManager.getMemoryClass() * 1024 * 1024;
		    int cacheSize = memClass / 18;
		    sizeCache = new BitmapCache(this, cacheSize);
		}
		this.placeholder = placeholder;
		this.appContext = context.getApplicationContext();
		densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		database = ArtistImageDatabase.getInstance(context);
		// Read once here, so a settings change affects only loaders built afterwards.
		networkAvailable = AppSettings.shouldFetchMetadata(context);
	}
	
	/**
	 * Attempt to load an image in user's selected size 
	 */
	public final ImageLoadTask load(String artist, ImageView image, boolean gridMode) {
		// Returns the queued task so the caller can cancel it, or null when the image came from
		// cache or an argument is null.
		ImageLoadTask task = null;
		if(artist != null && image != null) {
			Drawable cachedImage = null;
			try {
				cachedImage = (Drawable) sizeCache.get(artist);
			} catch (NullPointerException ignored) {
				return task;
			}
			if(cachedImage != null) {				
				image.setImageDrawable(cachedImage);
				// Stops any fade left on a reused view so the cached or placeholder image shows
				// fully opaque.
				if(AppUtils.hasJellyBean && image.getAlpha() != 1.0f) {
					image.animate().cancel();
					image.setAlpha(1f);
				}
			} else {
				image.setImageDrawable(placeholder);
				if(AppUtils.hasJellyBean && image.getAlpha() != 1.0f) {
					image.animate().cancel();
					image.setAlpha(1f);
				}
				task = new ImageLoadTask(this, artist, image, gridMode);
				AppUtils.backgroundExecutor.execute(task);
			} 
		}
		return task;
	}

	/**
	 * Synchronously load artist image directly from disk
	 */
	@Nullable
	public static Bitmap getCachedBitmap(Context context, String imageTitle) {
		// Reads only the medium file and never the network; returns null when there is no
		// database, no row or no readable file.
		Bitmap bmp = null;
		ArtistImageDatabase db = ArtistImageDatabase.getInstance(context);
		if(db != null) {
			CoverImage image = db.getArtistImage(imageTitle);
			if(image != null) {
				bmp = AppUtils.hasKitKat ? image.getMediumBitmap() : image.loadMediumBitmap();
			}
		}
		return bmp;
	}

	/**
	 * Synchrously load an image from cache or database
	 * @param imageTitle Key to fetch from cache or db
	 * @return true if the image was found through an online lookup
	 */
	public final boolean fetchImage(final String imageTitle) {
		// Returns false when the image came from disk or from the stored URL, and true only after
		// an online lookup succeeds with the full or a shortened name. Up to 15 shortenings cut at
		// the last space, comma, ampersand or slash, while the result is always cached under the
		// full title.
		if(imageTitle != null) {
			String trimmedKey = imageTitle;
			try {
				int len = 15;
				CoverImage image = database.getArtistImage(imageTitle);
				if (image != null) {
					Bitmap bitmap = null;
					if (image.mediumPath != null && !image.mediumPath.equals("NO_IMAGE")) {
						bitmap = image.loadMediumBitmap();
					}
					RecyclableBitmapDrawable drawable = null;
					if (bitmap != null) {
						drawable = new RecyclableBitmapDrawable(bitmap);
					}
					if (drawable != null) {
						if (sizeCache != null) {
							sizeCache.put(imageTitle, drawable);
						}
						return false;
					}
					String url = image.imageUrl;
					if (url != null && !url.equals("NO_IMAGE")) {
						bitmap = CoverImage.fetchBitmap(appContext, url);
						if (bitmap != null) {
							drawable = new RecyclableBitmapDrawable(bitmap);
						}
						if (drawable != null) {
							// A successful stored-URL download clears an earlier failure mark for
							// this title.
							failedKeys.remove(imageTitle);
							if (sizeCache != null) {
								sizeCache.put(imageTitle, drawable);
							}
							boolean saved = CoverImage.saveMedium(drawable.bitmap,	image, appContext);
							if (saved) {
								database.updateImageUrls(image);
							}
							return false;
						}
					}
				}
				if (fetchArtistImage(imageTitle, imageTitle)) {
					return true;
				}

				while (len > 0) {
					len--;
					int index = trimmedKey.lastIndexOf(" "); // Try space
					if (index == -1) {
						index = trimmedKey.lastIndexOf(","); // Try comma
					}
					if (index == -1) {
						index = trimmedKey.lastIndexOf("&"); // Try &
					}
					if (index == -1) {
						index = trimmedKey.lastIndexOf("/");
					}
					if (index == -1) {
						new StringBuilder().append(imageTitle).append(" has no space or comma left.");

						return false;
					}
					trimmedKey = trimmedKey.substring(0, index);
					if (fetchArtistImage(imageTitle, trimmedKey)) {
						return true;
					}
				}
			} catch (Exception e) {
				// Marks trimmedKey, which still equals the full title unless shortening had begun.
				database.markNoImage(trimmedKey);
				failedKeys.put(trimmedKey, true);
			} 
			catch (WSError wee) {
				database.markNoImage(trimmedKey);
				failedKeys.put(trimmedKey, true);
			} catch (OutOfMemoryError oome) {
				failedKeys.put(trimmedKey, true);
				AppUtils.clearCachesAndCollect();
			}
		}
		return false;
	}
	/**
	 * Helper to load an image synchronously 
	 * @param key cache key the image is stored under
	 * @param artistName name to look up online
	 * @return true if loaded successfully
	 */
	private boolean fetchArtistImage(final String key, final String artistName) {
		// Searches for artistName but caches and saves under key, so a shortened name's image is
		// stored for the full title. All errors are swallowed and reported as false, and each call
		// takes at least 200 ms.
		fm.last.api.c find = null;
		RecyclableBitmapDrawable drawable = null;
		boolean success = false;
		long startTime = System.currentTimeMillis();
		try {
			boolean found = false;
			find = LastFmClient.getClient().b(artistName); 
			Bitmap bitmap = null;
			if(find != null && find.a()) {
				if(find.a(densityDpi) != null) {
					bitmap = CoverImage.fetchBitmap(appContext, find.b(densityDpi));
					if (bitmap != null) {
						drawable = new RecyclableBitmapDrawable(bitmap);
						found = true;
					}
				}
			}
			if(drawable != null) {
				if(sizeCache != null) {
					sizeCache.put(key, drawable);
				}
				failedKeys.remove(key);
				// Save to database
				CoverImage img = CoverImage.fromApiImage(find, densityDpi, key);
				CoverImage.saveMedium(drawable.bitmap, img, appContext); // Save to disk
				database.saveArtistImage(img);
			}
			success = found;
		} catch (WSError | IOException ignored){ 
		} catch (Throwable ignored) {
		}
		// Keep at least 200 ms between lookups
		long elapsed = System.currentTimeMillis() - startTime;
		if (200L - elapsed > 0L) {
			try {
				new StringBuilder("Sleeping for ").append(200L - elapsed);
				Thread.sleep(200L - elapsed);
			} catch (InterruptedException ignored) {
			}
		}
		return success;
	}


}
