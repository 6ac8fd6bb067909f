/*
 * Runs on the background executor for one cache key and looks for its artist image in the shared
 * size cache, then in files recorded in ArtistImageDatabase, then at a stored URL. As a last step
 * it hands off to an ArtistImageTask on the single-thread executor. When the flag that
 * ImageLoader.load passes as gridMode is false, it uses the 60 dp small image and builds it from
 * the medium file if missing. Otherwise it prefers the large file and creates it from the medium
 * one. Found images are cached and posted to the view as an ImageFadeInTask, and because cancel
 * may clear viewRef from another thread, each use copies it first.
 */
package com.ixvivio.bpcommon.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import fm.last.api.WSError;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

/** Task to execute on a Background Thread */
public final class ImageLoadTask implements Runnable {
	private final String key;
	
	@Nullable
	private WeakReference viewRef;
	
	/**
	 * Set only while holding this task's lock, together with a cancelled check, so cancel either
	 * sees the started lookup or keeps it from starting.
	 */
	private ArtistImageTask fetchTask;
	
	private final boolean artistMode;
	
	final ImageLoader loader;
	
	private boolean cancelled;
	
	public ImageLoadTask(ImageLoader loader, String key, ImageView image, boolean artistMode) {
		this.loader = loader;
		this.key = key;
		this.viewRef = new WeakReference(image);
		this.artistMode = artistMode;
	}

	/**
	 * Also reaches a lookup already handed off, flagging it and dropping its view reference so it
	 * no longer posts to the view.
	 */
	public final synchronized void cancel() {
		cancelled = true;
		if(fetchTask != null){
			fetchTask.cancelled = true;
			fetchTask.viewRef = null;
			fetchTask = null;
		}
		viewRef = null;
	}
	
	@Override
	public final void run() {
		Bitmap bitmap;
		RecyclableBitmapDrawable drawable = null;
		
		// A key that failed before in this process is skipped until something removes it from
		// failedKeys.
		if (cancelled || ImageLoader.failedKeys.get(key) != null) return;
		
		if (!artistMode) { // Small/Medium images, no Grid images
			try {
				Drawable inCache = null;
				if(key != null) {
					inCache = (Drawable) ImageLoader.sizeCache.get(key);
				}
				// When the key is already cached nothing more is done; ImageLoader.load shows
				// cached drawables directly.
				if(key != null && inCache == null) {					
					CoverImage image = loader.database.getArtistImage(key);
					if(image != null) {
						// A "NO_IMAGE" path ends the task; the key is added to failedKeys only
						// when the loader has a placeholder.
						if (image.mediumPath != null && image.mediumPath.equals("NO_IMAGE")) {
							if (loader.placeholder != null)
								ImageLoader.failedKeys.put(key, true);
							return;
						}
						if (image.fallbackUrl != null && image.fallbackUrl.equals("NO_IMAGE")) {
							if (loader.placeholder != null)
								ImageLoader.failedKeys.put(key, true);
							return;
						}
						
						// First look for SMALL Thumbnail image
						if (AppUtils.hasJellyBean) {
							bitmap = image.getSmallBitmap();
						} else {
							bitmap = image.loadSmallBitmap();
						}
						
						
						// Without a small file, the medium file is scaled to a 60 dp high
						// thumbnail with the same aspect ratio, saved as the small image, and its
						// path is stored so later loads find it directly.
						if(bitmap == null) {
							Bitmap medium = image.loadMediumBitmap();
							if(medium != null) {
								// Scale down to Saved Thumb size
								int thumbSize = AppUtils.dpToPx(60, loader.appContext);
								
								// Scale down to get correct height, keep image proportions
								float scale = (float) medium.getWidth() / (float) medium.getHeight();
								int scale_width = (int) (thumbSize * scale);
								if(scale_width <= 0) {
									scale_width = thumbSize;
								}
								
								// create the thumbnail, scaled correctly
								bitmap = Bitmap.createScaledBitmap(
										medium, scale_width, thumbSize, true);
								
								CoverImage.saveSmall(bitmap, image, loader.appContext);
								
								// save paths in database
								loader.database.updateImageUrls(image);
								
								// Only the medium source is recycled; the scaled thumbnail is what
								// gets cached.
								medium.recycle();
							}
						}
						if(bitmap != null) {
							drawable = new RecyclableBitmapDrawable(bitmap);
						}
						if(drawable != null) {
							ImageLoader.sizeCache.put(key, drawable);
							WeakReference ref = viewRef;
							// The drawable stays cached even when the view is gone or the task was
							// cancelled, so a later request can use it.
							if(cancelled || ref == null || ref.get() == null) return;
							ImageView parent = (ImageView) ref.get();
							final Handler handler = parent.getHandler();
							if (handler != null) {
								handler.post( new ImageFadeInTask(parent,  drawable));
							}
							return;
						} 
						// With no network or with local-only loading, a key without a usable file
						// ends here with no lookup and no failure mark.
						if (!loader.networkAvailable || loader.localOnly)
							return;
						// Otherwise URL is stored, try to load it
						final String url = image.imageUrl;
						if(url != null) {
							try {
								// Constructing the URL only checks its syntax. A
								// MalformedURLException, or a download that yields nothing, falls
								// through to the online lookup below.
								new URL(url);
								bitmap = CoverImage.fetchBitmap(loader.appContext, url);

								if (bitmap != null) {
									// Scale down to Saved Thumb size
									final int thumbSize = AppUtils.dpToPx(60, loader.appContext);

									// Scale down to get correct height, keep image proportions
									final float scale = (float) bitmap.getWidth() / (float) bitmap.getHeight();
									int scale_width = (int) (thumbSize *scale);
									if(scale_width <= 0) {
										scale_width = thumbSize;
									}

									// create the thumbnail, scaled correctly
									bitmap = Bitmap.createScaledBitmap(
											bitmap, scale_width, thumbSize, true);
									CoverImage.saveSmall(bitmap, image, loader.appContext);

									// save paths in database
									loader.database.updateImageUrls(image);
									drawable = new RecyclableBitmapDrawable(bitmap);
								}
							
								if(drawable != null) {
									ImageLoader.sizeCache.put(key, drawable);
									
									WeakReference ref = viewRef;
									if(cancelled || ref == null || ref.get() == null) return;
									
									ImageView parent = (ImageView) ref.get();
									Handler handler = parent.getHandler();
									if(handler != null) {
										handler.post( new ImageFadeInTask(parent, drawable));
									}
									return;
								}
							} catch (MalformedURLException ignored) {
							}
						}
					}
					// Reached when no database row exists or no stored source produced an image.
					if(!loader.localOnly && loader.networkAvailable && !cancelled) {
						WeakReference ref = viewRef;
						if(ref == null || ref.get() == null) return;
						ImageView view = (ImageView) ref.get();
						// Checked again under the lock so that a cancel which ran after the
						// earlier check prevents the handoff.
						synchronized (this) {
							if(cancelled) return;
							fetchTask = new ArtistImageTask(loader.appContext.getApplicationContext(),
									view, key,artistMode);
							AppUtils.singleThreadExecutor.execute(fetchTask);
						}
					}
				}
			} catch (OutOfMemoryError oome) {
				// Out of memory marks the key only in memory; any other failure also records no
				// image in the database.
				ImageLoader.failedKeys.put(key, true);
			} catch (Throwable tr) {
				// Fail
				loader.database.markNoImage(key);
				ImageLoader.failedKeys.put(key, true);
			}
		} else {
			try {
				// Code for fetching images at Grid sizes
				RecyclableBitmapDrawable bmp = null;
				if(ImageLoader.sizeCache != null) {
					bmp = (RecyclableBitmapDrawable) ImageLoader.sizeCache.get(key);
				}
				// A cancel after the cache read means nothing is shown.
				if(cancelled) return;
				
				if(bmp != null) {
					if(!cancelled || viewRef == null) {
						WeakReference ref = viewRef;
						if(ref != null && ref.get() != null) {
							ImageView parent = (ImageView) ref.get();
							Handler handler = parent.getHandler();
							if(handler != null) {
								handler.post( new ImageFadeInTask(parent, bmp));
							}
						}
					}
				} else {
					CoverImage image = loader.database.getArtistImage(key);
					if(image != null) {
						// Only mediumPath is checked for the marker here, and the key is marked
						// failed whether or not there is a placeholder.
						if (image.mediumPath != null && image.mediumPath.equals("NO_IMAGE")) {
							ImageLoader.failedKeys.put(key, true);
							return;
						}
						if (AppUtils.hasJellyBean) {
							try {
								bitmap = image.getLargeBitmap();
								if (bitmap == null) { // LARGE images not found, load MEDIUM
									bitmap = image.getMediumBitmap();
									if (bitmap != null) { // MEDIUM found, save to LARGE size
										// A medium image wider than the target is scaled to build
										// the large one. A thumbSize above 360 becomes 380, so
										// thumbSize 450 scales a 760x570 medium to 380x285.
										int scale_size = ImageLoader.thumbSize;
										if (scale_size > 360) {
											scale_size = 380;
										}
										if (scale_size < bitmap.getWidth()) {
											int height = (int) ((float) bitmap
													.getHeight()
													/ (float) bitmap.getWidth() * scale_size);
											bitmap = CoverImage.scaleBitmap(bitmap, scale_size, height);
											if (CoverImage.saveLarge(bitmap, image, loader.appContext)) {
												new StringBuilder().append(key)
														.append(" image saved to Grid size.");
												// Only the grid path column is written, in the
												// images row whose photo_title matches the image
												// title.
												SQLiteDatabase db = loader.database.getWritableDatabase();
												ContentValues newRow = new ContentValues();
												newRow.put("photo_local_url_grid", image.largePath);
												db.update("images",
														newRow,
														"photo_title =?",
														new String[] { String
																.valueOf(image.title) });
											} else {
												new StringBuilder().append(key)
														.append(" failed to save image.");
											}
										}
									}
								} else {
									new StringBuilder().append(key)
											.append(" LOADED Grid size.");
								}
							} catch (Exception e) {
								// A failure while reading or scaling leaves bitmap null, so the
								// stored URL is tried next.
								bitmap = null;
							}
						} else {
							// Before Jelly Bean only the medium file is used, and no large image
							// is made.
							bitmap = image.loadMediumBitmap();
						} 
						if(bitmap != null) {
							drawable = new RecyclableBitmapDrawable(bitmap);
						}
						if(drawable != null && key != null) {
							ImageLoader.sizeCache.put(key, drawable);
							
							WeakReference ref = viewRef;
							if(cancelled || ref == null || ref.get() == null) return;
							
							ImageView parent = (ImageView) ref.get();
							Handler handler = parent.getHandler();
							if(handler != null) {
								handler.post( new ImageFadeInTask(parent, drawable));
							}
							return;
						}
						if (!loader.networkAvailable || loader.localOnly)
							return;
						
						final String url = image.imageUrl;
						if(url != null) {
							try {
								bitmap = CoverImage.fetchBitmap(loader.appContext, url);
								if (bitmap != null) {
									new StringBuilder("Bitmap W: ").append(bitmap.getWidth()).append(" H:").append(bitmap.getHeight());
									drawable = new RecyclableBitmapDrawable(bitmap);
								} else
									new StringBuilder("Error loading bitmap from URL, ").append(key);
							
								if(drawable != null) {
									ImageLoader.sizeCache.put(key, drawable);
									
									if(!cancelled) {
										WeakReference ref = viewRef;
										if(ref != null && ref.get() != null) {
											ImageView parent = (ImageView) ref.get();
											final Handler handler = parent.getHandler();
											if(handler != null) {
												handler.post( new ImageFadeInTask(parent, drawable));
											}
										}
									}
									// The download is saved as the medium image after it is shown,
									// and the row is updated only when that save succeeds.
									if(CoverImage.saveMedium(drawable.bitmap, image, loader.appContext)) {
										loader.database.updateImageUrls(image);
									}
									return;
								}
							} catch (Throwable tr) {
								// Fail silently
								
							}
						}
					}
					// As in list mode, a lookup is handed off only when nothing local was found
					// and network use is allowed.
					if(!loader.localOnly && loader.networkAvailable && !cancelled) {
						WeakReference ref = viewRef;
						if(ref == null || ref.get() == null) return;
						ImageView view = (ImageView) ref.get();
						synchronized (this) {
							if(cancelled) return;
							fetchTask = new ArtistImageTask(loader.appContext.getApplicationContext(),
									view, key, artistMode);
							AppUtils.singleThreadExecutor.execute(fetchTask);
						}
					}
				}
			} catch (Exception e) {
				// Failures other than out of memory record no image in the database as well as in
				// failedKeys.
				loader.database.markNoImage(key);
				ImageLoader.failedKeys.put(key, true);
			} catch (WSError wse) {
				loader.database.markNoImage(key);
				ImageLoader.failedKeys.put(key, true);
			} catch (OutOfMemoryError oome) {
				ImageLoader.failedKeys.put(key, true);
			}
		}
	}
}
