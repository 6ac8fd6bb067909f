/*
 * Loads the artist image for ArtistActivity in the background from the local artist image
 * database. When no local bitmap decodes, it falls back to downloading the entry's originalUrl.
 * onPostExecute shows the result in artImage and stores it in artBitmap, which ArtistImageTask
 * checks so it can skip its own fetch. The fade-in runs only below Lollipop.
 */
package com.ixvivio.bpcommon.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.animation.AlphaAnimation;

import com.crashlytics.android.Crashlytics;
import com.ixvivio.bpcommon.database.ArtistImageDatabase;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.CoverImage;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public final class LocalArtistImageTask extends AsyncTask<Void, Void, Void> {
	
	/** Reference to Activity */
	final ArtistActivity activity;
	
	private Bitmap localBitmap;
	public LocalArtistImageTask(ArtistActivity activity ) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		return loadLocalArtistImage();
	}
	
	@Override
	protected final void onPostExecute(Void result) {
		try {
			if(localBitmap != null) {
				activity.artImage.setImageBitmap(localBitmap);
				activity.artBitmap = localBitmap;
				
				// On Lollipop and above the image appears without this alpha animation.
				if(!AppUtils.hasLollipop) {
					AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
					anim.setDuration(200);
					activity.artImage.startAnimation(anim);
				}
			}
		} catch (Exception e) {
			// Any exception while updating the views is reported to Crashlytics instead of being
			// thrown on the UI thread.
			Crashlytics.logException(e);
		}
	}
	
	/** Called in Background */
	private Void loadLocalArtistImage() {
		try {
			CoverImage cImg = ArtistImageDatabase.getInstance(activity).getArtistImage(activity.artist.title);
			if(cImg != null) {
				this.localBitmap = cImg.loadMediumBitmap();
				AppUtils.logBitmapInfo("BITMAP FROM FULL LOCAL", localBitmap);
				AppUtils.logValue("LOCAL FULL: " + cImg.mediumPath);
				AppUtils.logValue("LOCAL FULL: " + cImg.largePath);
				
				if(localBitmap == null) {
					// The download is skipped for an empty URL, for the "NO_IMAGE" marker, when
					// metadata fetching is off, or when there is no network.
					if(cImg.originalUrl != null && cImg.originalUrl.length() != 0 && !"NO_IMAGE".equals(cImg.originalUrl)){
						if(AppSettings.shouldFetchMetadata(activity) && AppUtils.isNetworkAvailable(activity)) {
							URL url = new URL(cImg.originalUrl);
							InputStream in = url.openConnection().getInputStream();
							try {
								localBitmap = BitmapFactory.decodeStream(in);
							} finally {
								// Closing in finally releases the connection stream even when
								// decoding throws.
								in.close();
							}
						}
					}
				}
			}
		} catch(MalformedURLException e) {

		} catch (IOException | OutOfMemoryError e) {}
		// A bad URL, an IO error or running out of memory during the download leaves localBitmap
		// null, so onPostExecute changes nothing.
		return null;
	}
}
