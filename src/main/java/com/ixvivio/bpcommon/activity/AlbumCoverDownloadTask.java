/*
 * Downloads missing album cover art in the background and reports progress to the owning settings
 * activity's wait dialog. doInBackground loads the filtered album list and, when the network is
 * up, visits each album in turn, publishing its title. For each album still showing the default
 * icon, it looks up info through LastFmClient, then downloads, decodes and saves the image. The
 * counters are written on the background thread and read by onProgressUpdate and onPostExecute on
 * the UI thread, which drive the dialog and the final toast.
 */
package com.ixvivio.bpcommon.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.util.AlbumArtUtils;
import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ItemIndex;
import com.ixvivio.bpcommon.util.LastFmClient;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.view.IconCache;
import com.ms.pluto.player.R;

import fm.last.api.WSError;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public final class AlbumCoverDownloadTask extends AsyncTask<Void, String, Void> {

	/**
	 * Owning activity; its waitDialog is updated and dismissed from the UI-thread callbacks, and
	 * it serves as the Context for lookups, saving and toasts.
	 */
	final AbstractSettingsActivity activity;
	
	/**
	 * successCount counts covers actually saved, totalCount is the list size, and processedCount
	 * counts every album visited, including skipped ones; for example, after 3 of 10 albums the
	 * dialog shows progress 3 with max 10.
	 */
	int successCount, totalCount, processedCount;
	/**
	 * When true, albums that already have non-default artwork are skipped; nothing in this class
	 * changes it, so the check always applies here.
	 */
	private boolean checkExisting = true;

	public AlbumCoverDownloadTask(AbstractSettingsActivity activity) {
		successCount = 0;
		totalCount = 0;
		processedCount = 0;
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	protected Void doInBackground(Void... params) {
		// A null index or null entry list ends the task with no work, so the toast reports zero.
		final ItemIndex itemIndex = AlbumLookup.getAlbumsFiltered(activity,
				!AppUtils.useStaticColorFilter, false);
		List<Album> entries = null;
		if(itemIndex != null) {
			entries = itemIndex.entries;
		}
		
		if (entries != null) {
			totalCount = entries.size();
			// Fetched once so each album's cover can be compared by reference: getAlbumCover
			// returning this same object means no artwork is stored yet.
			final FixedBitmapDrawable defaultArtwork = IconCache.getListItemIcon(activity);
			// Without network the loop is skipped entirely and the counters stay at zero apart
			// from totalCount.
			if (AppUtils.isNetworkAvailable(activity)) {
				// Decode options shared by all albums: RGB_565 stores two bytes per pixel, half of
				// ARGB_8888, and dithering softens the banding this causes.
				final Options options = new Options();
				options.inDither = true;
				options.inPreferQualityOverSpeed = true;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				for (Album album : entries) {
					// Counted before any skip, so the progress bar advances for every album,
					// including those that already have art.
					processedCount++;
					publishProgress(new String[] { album.title });
					// Only download when the album still shows the default artwork
					if (AlbumArtUtils.getAlbumCover(activity, album.id, defaultArtwork) == defaultArtwork
							|| !checkExisting) {
						// Start time for the throttle below, which pads each download attempt to
						// at least 200 ms.
						long then = System.currentTimeMillis();
						if(isCancelled())
							return null;
						fm.last.api.b albumInfo = null;
						// Try to get info from last.fm
						try {
							String artist = album.artist;
							// A null artist becomes empty so the equals check below cannot throw.
							if(artist == null)
								artist = "";
							// Albums whose artist is "<unknown>" are marked in noArtworkIds and
							// skipped with continue, which also bypasses the sleep and the
							// cancellation check at the loop's end.
							if(artist.equals("<unknown>")) {
								AlbumArtUtils.noArtworkIds.put(album.id, true);
								continue;
							}
							albumInfo = LastFmClient.getClient().fetchAlbumInfo(artist, album.title);
						} catch(IOException e) {
							
						} catch(WSError e) {
							
						} catch(Throwable e) {
							// Any other failure is logged and leaves albumInfo null, so the album
							// is skipped; IOException and WSError skip it silently.
							AppUtils.logException(e);
							albumInfo = null;
						}
						try {
							if(albumInfo != null && albumInfo.a()) {
								// If album has cover
								if(albumInfo.d.length > 0){
									final URL location =
											albumInfo.a(activity.densityDpi);
									if (location != null) {
										// Get InputStream
										final InputStream stream = location.openConnection().
												getInputStream();
										try {
											// Decode Image
											final Bitmap decodeStream = BitmapFactory.decodeStream(stream, null, options);
											// Save to cache
											if(AlbumArtUtils.saveAlbumArtFromBitmap(decodeStream, album, activity).isSaved()) {
												successCount++;
											}
										} finally {
											stream.close();
										}
									}
								}
							}
				        } catch(MalformedURLException e) {
				            
				        } catch (IOException e) {
				        	
				        } catch (OutOfMemoryError e) {
				        	
				        }
						// Example: if this album took 150 ms, sleepTime is 50 and the thread
						// sleeps 50 ms; at 200 ms or more, continue moves on at once and skips the
						// cancellation check below for this album.
						long sleepTime = (200 - (System.currentTimeMillis() - then));
						if(sleepTime <= 0)
							continue;
						try {
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {

						}
					}
					// Checked after each album, so cancellation also takes effect while albums
					// that already have art are being skipped.
					if(isCancelled())
						return null;
				}
			}
		}
		return null;
	}
	
	/**
	 * Runs on the UI thread after the background work ends; errors while closing the dialog are
	 * swallowed so the result and toast still happen, and waitDialog is nulled to mark it closed.
	 */
	@Override
    protected void onPostExecute(Void result) {
        try {
            if(activity.waitDialog != null) {
            	activity.waitDialog.cancel();
            	activity.waitDialog = null;
            }
        } catch(Throwable e) {
        	
        }
    	// RESULT_OK is set only when at least one cover was saved.
    	if(successCount > 0) {
    		activity.setResult(Activity.RESULT_OK);
    	}
    	Toast.makeText(activity, 
    			activity.getString(R.string.Album_Cover_X_new, 
    					String.valueOf(successCount)), Toast.LENGTH_SHORT).show();
    }
	
	/**
	 * Runs on the UI thread for each publishProgress call, with params[0] the album title; max and
	 * progress are reset each time from the shared counters.
	 */
	@Override
    protected void onProgressUpdate(String... params) {
		try {
            if(activity.waitDialog != null) {
            	activity.waitDialog.setMessage(params[0]+"\n\n"+
            			activity.getString(R.string.Album_Cover_X_new, 
            					String.valueOf(successCount)));
            	activity.waitDialog.setMax(totalCount);
            	activity.waitDialog.setProgress(processedCount);
            }
		} catch(NumberFormatException e) {
			AppUtils.logException(e);
		}
    }

}
