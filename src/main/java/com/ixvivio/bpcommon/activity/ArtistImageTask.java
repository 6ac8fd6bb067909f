/*
 * Loads an artist image for ArtistActivity in the background from the object passed in, then shows
 * it with a short fade. doInBackground returns at once if the activity already has artBitmap.
 * Otherwise, when the network is available, it passes the screen density to lastFmArtist.a and
 * decodes the stream from the URL that comes back. onPostExecute puts the bitmap in
 * activity.artImage and stores it in activity.artBitmap.
 */
package com.ixvivio.bpcommon.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.animation.AlphaAnimation;

import com.ixvivio.bpcommon.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public final class ArtistImageTask extends AsyncTask<Void, Void, Void> {
	
	/** Reference to Activity */
	final ArtistActivity activity;
	
	private fm.last.api.c lastFmArtist;
	private Bitmap bitmap;
	public ArtistImageTask(ArtistActivity activity, fm.last.api.c lastFmArtist ) {
		super();
		this.activity = activity;
		this.lastFmArtist = lastFmArtist;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		return loadArtistImage();
	}
	
	@Override
	protected final void onPostExecute(Void result) {
		// Nothing is drawn when the image view is missing or decoding gave no bitmap. The fade
		// runs from 0.3 to full alpha over 200 ms.
		if(activity.artImage != null && bitmap != null) {
			activity.artImage.setImageBitmap(bitmap);
			activity.artBitmap = bitmap;
			AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
			anim.setDuration(200);
			activity.artImage.startAnimation(anim);
		}	
	}
	
	/** Called in Background */
	private Void loadArtistImage() {
		try {
			// This lets a bitmap already set, for instance by LocalArtistImageTask, skip the
			// network fetch entirely.
			if(activity.artBitmap != null) {
				return null; // We already have an image
			}
			if(lastFmArtist != null) {
				if(AppUtils.isNetworkAvailable(activity)){ 
					DisplayMetrics dm = new DisplayMetrics();
					activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
					
					URL imageURL = lastFmArtist.a(dm.densityDpi);
					if(imageURL != null)
						try (InputStream in = imageURL.openConnection().getInputStream()) {
							bitmap = BitmapFactory.decodeStream(in);
						}
					
				}
				
			}
		} catch(MalformedURLException e) {
			
		} catch (IOException | OutOfMemoryError e) {}
		
		catch (Throwable e) {
			// Bad URLs, IO errors and out-of-memory errors are dropped silently, and anything else
			// is logged. In each case bitmap stays null, so onPostExecute draws nothing.
			AppUtils.logException(e);
		}
		return null;
	}
}
