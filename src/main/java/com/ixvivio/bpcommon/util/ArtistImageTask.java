/*
 * Runs on a background thread to find an artist's photo through the Last.fm client, and retries
 * with shorter forms of the name when the full name gives no usable result. A found bitmap is
 * scaled for the display mode, put in ImageLoader's shared size cache, and posted to the target
 * view as an ImageFadeInTask. It is then saved to disk through CoverImage and recorded in
 * ArtistImageDatabase. Failures mark the name in the database and in ImageLoader.failedKeys so
 * later loads skip it. ImageLoadTask.cancel sets cancelled and clears viewRef from another thread,
 * so run checks both at each stage.
 */
package com.ixvivio.bpcommon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.ixvivio.bpcommon.database.ArtistImageDatabase;

import fm.last.api.WSError;

import java.lang.ref.WeakReference;

/**
 * Task to load Artist photo from online sources
 *
 */
public final class ArtistImageTask implements Runnable {
	/**
	 * Weak so a queued task never keeps a detached view alive; ImageLoadTask.cancel may set it to
	 * null, so run copies it to a local before use.
	 */
	WeakReference viewRef;
	private String artistName;
	private Context context;
	
	/** Flag if we are displaying images at higher LARGE (Grid mode) size */
	private boolean gridMode;
	
	/** True if ArtistImageTask has been cancelled */
	boolean cancelled;
	
	public ArtistImageTask(Context context, ImageView view, final String artistname, boolean gridMode) {
		viewRef = new WeakReference(view);
		this.artistName = artistname;
		this.gridMode = gridMode;
		this.context = context;
	}
	
	
	@Override
	public final void run() {
		ArtistImageDatabase database = ArtistImageDatabase.getInstance(context);
		try {
			// Missing input or an early cancel ends the task without marking a failure, so the
			// name can be tried again later.
			if (cancelled || artistName == null || viewRef == null || context == null || database == null) return;
			fm.last.api.c find = fetchArtistInfo(artistName);
			if (find == null || !find.a()) {
				String currentName = artistName;
				// At most four shortening attempts; each pass cuts the name at its last space, or
				// failing that its last comma, ampersand or slash. For example "Simon & Garfunkel
				// Band" is tried as "Simon & Garfunkel", then "Simon &", then "Simon", and the
				// next pass finds no separator and stops.
				int len = 4;
				while (len > 0) {
					if (cancelled) {
						find = null;
						break;
					}
					len--;
					int index = currentName.lastIndexOf(" ");
					if (index == -1) {
						index = currentName.lastIndexOf(",");
					}
					if (index == -1) {
						index = currentName.lastIndexOf("&");
					}
					if (index == -1) {
						index = currentName.lastIndexOf("/");
					}
					if (index == -1) {
						// No separator remains, so find is cleared and the failure path below
						// runs.
						new StringBuilder().append(artistName).append(" has no space or comma left. Failed.");
						find = null;
						break;
					}
					currentName = currentName.substring(0, index);
					find = fetchArtistInfo(currentName);
					if (find != null && find.a()) {
						break;
					}
				}
			}
			// A cancel during the lookups leaves nothing marked, unlike a search that found
			// nothing.
			if (cancelled) return;
			
			// Persisting the no-image mark keeps later sessions from repeating the network search;
			// failedKeys does the same for the rest of this process.
			if (find == null || !find.a()) { // Oops, Last FM API failed me
				new StringBuilder().append("No images found for ").append(artistName);
				database.markNoImage(artistName);
				ImageLoader.failedKeys.put(artistName, true);
				return;
			}

			Bitmap bitmap;
			// When find.a(densityDpi) is null no download is attempted, and the branch at the end
			// records a decode failure instead.
			if (find.a(ImageLoader.densityDpi) != null) {
				bitmap = CoverImage.fetchBitmap(context,
						find.b(ImageLoader.densityDpi));
			} else {
				bitmap = null;
			}
			RecyclableBitmapDrawable drawable;
			if (bitmap != null) { // Load success
				new StringBuilder("Bitmap W: ").append(bitmap.getWidth())
						.append(" H:").append(bitmap.getHeight());
				CoverImage img = CoverImage.fromApiImage(find, ImageLoader.densityDpi, artistName);
				if (gridMode) {
					drawable = new RecyclableBitmapDrawable(bitmap);
					// Grid images are capped at 390 px wide; e.g. thumbSize 450 gives size 390, so
					// a 600x400 download is scaled to 390x260 before being saved as the large
					// image.
					int size = ImageLoader.thumbSize > 390 ? 390
							: ImageLoader.thumbSize; // Max size is 390
					int scale_size = size;
					// Set when a scaled copy replaced the downloaded bitmap
					boolean downloadedHighRes = false;
					// Only a bitmap wider than the target is scaled; otherwise the download itself
					// is cached and shown unchanged.
					if (size < bitmap.getWidth()) {
						int height = (int) ((float) bitmap.getHeight()
								/ (float) bitmap.getWidth() * size);
						Bitmap scaled = CoverImage.scaleBitmap(bitmap, scale_size, height);
						boolean result = CoverImage.saveLarge(scaled, img, context);
						if (result) {
							new StringBuilder().append(artistName)
									.append(" image saved to Grid size.");
						} else {
							new StringBuilder().append(artistName)
									.append(" failed to save image.");
						}
						drawable = new RecyclableBitmapDrawable(scaled);
						downloadedHighRes = true;
					}
					if (ImageLoader.sizeCache != null) {
						ImageLoader.sizeCache.put(artistName, drawable);
					}

					if (!cancelled) {
						WeakReference ref = viewRef;
						if (ref != null && ref.get() != null) {
							ImageView view = (ImageView) ref.get();
							final Handler handler = view.getHandler();
							if (handler != null) {
								handler.post(new ImageFadeInTask(view, drawable));
							}
						}
					}

					// The full download is stored as the medium image even when a scaled copy is
					// shown.
					CoverImage.saveMedium(bitmap, img, context);

					// Saving to database
					database.saveArtistImage(img);
					// The download is recycled only when a scaled copy replaced it; otherwise it
					// backs the drawable that was just cached and shown.
					if (downloadedHighRes) {
						bitmap.recycle();
					}
				} else { // Small mode, theres only small and medium
					// List mode makes a 60 dp high thumbnail with the same aspect ratio; e.g. at
					// 120 px for 60 dp a 300x200 image becomes 180x120. A width that truncates to
					// zero falls back to a square.
					int size = AppUtils.dpToPx(60, context);
					float scale = (float) bitmap.getWidth()
							/ (float) bitmap.getHeight();
					int scale_width = (int) (size * scale);
					if (scale_width <= 0) {
						scale_width = size;
					}
					final Bitmap scaledBmp = Bitmap.createScaledBitmap(bitmap,
							scale_width, size, true);
					drawable = new RecyclableBitmapDrawable(scaledBmp);
					if (ImageLoader.sizeCache != null) {
						ImageLoader.sizeCache.put(artistName, drawable);
					}

					if (!cancelled) {
						WeakReference ref = viewRef;
						if (ref != null && ref.get() != null) {
							final ImageView parent = (ImageView) ref.get();
							final Handler handler = parent.getHandler();
							if (handler != null) {
								handler.post(new ImageFadeInTask(parent, drawable));
							}
						}
					}

					CoverImage.saveSmall(scaledBmp, img, context);
					CoverImage.saveMedium(bitmap, img, context);
					database.saveArtistImage(img);
					// The download is recycled once saveSmall and saveMedium have written it.
					bitmap.recycle();
				}
			} else { // Error in decoding Bitmap
				new StringBuilder("Failed to decode Bitmap for ").append(artistName);
				ImageLoader.failedKeys.put(artistName, true);
			}
		}  catch (Exception e) {
			new StringBuilder("Error in ArtistBioFram for Artist: ").append(artistName);
			database.markNoImage(artistName);
			ImageLoader.failedKeys.put(artistName, true);
		}catch (WSError wee) {
			database.markNoImage(artistName);
			ImageLoader.failedKeys.put(artistName, true);
		} catch (OutOfMemoryError oome) {
			// Running out of memory clears the image caches and requests collection without
			// marking the name, so a later load can retry it.
			AppUtils.clearImageCaches();
			System.gc();
		}
	}
	
	/** Fetch info for an Artist, will sleep to not abuse Last.fm */
	private static fm.last.api.c fetchArtistInfo(String artistName) {
		// Any Throwable from the client becomes a null result. Each call takes at least 200 ms so
		// that the retry loop paces its requests; e.g. a 50 ms lookup is followed by a 150 ms
		// sleep.
		long startTime = System.currentTimeMillis();
		fm.last.api.c artist = null;
		try {
			artist = LastFmClient.getClient().b(artistName);
		} catch (Throwable tr) {
			artist = null;
		}
		long elapsed = System.currentTimeMillis() - startTime;
		if (200L - elapsed > 0L) {
			try {
				new StringBuilder("Sleeping for ").append(200L - elapsed);
				Thread.sleep(200L - elapsed);
			} catch (InterruptedException ignored) {
			}
		}
		return artist;
	}
}
