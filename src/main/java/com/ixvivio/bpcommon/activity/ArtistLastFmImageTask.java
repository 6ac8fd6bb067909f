/*
 * Fetches the artist image for ArtistDialogFragment in the background. When given a URL it
 * downloads that directly. When given null it first looks the artist up by title through
 * LastFmClient and picks a URL from the result by screen density. onPostExecute stores the bitmap
 * in fragment.image and sets the icon view. Any failure ends quietly and leaves the placeholder
 * icon in place.
 */
package com.ixvivio.bpcommon.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.LastFmClient;
import com.ms.pluto.player.R;

import fm.last.api.WSError;

import java.io.InputStream;
import java.net.URL;

final class ArtistLastFmImageTask extends AsyncTask<Void, Void, Void>{
	
	/** Reference to the dialog fragment */
	final ArtistDialogFragment fragment;
	
	private String url;
	private Bitmap image;
	
	public ArtistLastFmImageTask(ArtistDialogFragment frag, String url) {
		this.fragment = frag;
		this.url = url;
	}
	
    @Override
    protected final Void doInBackground(Void... params) {
		return fetchImage();
    }
    
    @Override
    protected final void onPostExecute(Void result) {
		// The fragment may have lost its activity or view while the task ran, so the result is
		// applied only when both still exist.
		if(fragment.getActivity() != null && fragment.getView() != null &&
				image != null) {
			fragment.image = image;
			ImageView artImage = (ImageView) fragment.getView().findViewById(R.id.img_activity_artist_icon);
			if(artImage != null) {
				artImage.setImageBitmap(image);
			}
		}	
    }
    
    /** Called in Background */
    private Void fetchImage() {
    	// A null url means the cache had no address, so Last.fm is asked. A given url skips the
    	// lookup.
    	if(url == null) {
    		
    		try {
    			
    			fm.last.api.c lastFmArtist = null;
    			// With no network, lastFmArtist stays null and the task returns below without
    			// downloading.
    			if(AppUtils.isNetworkAvailable(fragment.getActivity())) {
    				LastFmClient lfmc = LastFmClient.getClient();
    				lastFmArtist = lfmc.getArtist(fragment.artist.title);
    			}
				
				if(lastFmArtist != null) {
					// Low and medium densities read index 2. TV, high and unlisted densities read
					// index 3, or the last entry when there is no index 3. Xhigh and above read the
					// last entry.
					if(lastFmArtist.a.length >= 3) {
						// If this second network check fails, url stays null. The later new
						// URL(null) then throws, the catch-all swallows it, and no image loads.
						if(AppUtils.isNetworkAvailable(fragment.getActivity())) {
							DisplayMetrics dm = new DisplayMetrics();
							fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
							// Pick an image size that fits the screen density
							switch(dm.densityDpi){
								case DisplayMetrics.DENSITY_LOW:
									url = lastFmArtist.a[2].a;
									break;
								case DisplayMetrics.DENSITY_MEDIUM:
									url = lastFmArtist.a[2].a;
									break;
								case DisplayMetrics.DENSITY_TV:
									url = lastFmArtist.a[Math.min(3, lastFmArtist.a.length-1)].a;
									break;
								case DisplayMetrics.DENSITY_HIGH:
									url = lastFmArtist.a[Math.min(3, lastFmArtist.a.length-1)].a;
									break;
								case DisplayMetrics.DENSITY_XHIGH:
									url = lastFmArtist.a[lastFmArtist.a.length-1].a;
									break;
								case DisplayMetrics.DENSITY_XXHIGH:
									url = lastFmArtist.a[lastFmArtist.a.length-1].a;
									break;
								case DisplayMetrics.DENSITY_XXXHIGH:
									url = lastFmArtist.a[lastFmArtist.a.length-1].a;
									break;

								default: url = lastFmArtist.a[Math.min(3, lastFmArtist.a.length-1)].a;
							}
						}
					} else {
						// With fewer than three entries the task uses index 1 when two exist and
						// index 0 when one exists. With none, url stays null.
						if(lastFmArtist.a.length > 1) {
							url = lastFmArtist.a[1].a;
						} else if(lastFmArtist.a.length == 1) {
							url = lastFmArtist.a[0].a;
						}
					}
					
				} else {
					return null;
				}
			} catch (WSError e) {
				// Web-service errors and any other exception end the task with no image and no
				// log.
				return null;
			} catch (Exception e) {
				return null;
			}
    		
    	}
		try {
			// The download applies to both URL sources and needs metadata fetching enabled and a
			// network. The finally block closes the stream even when decoding fails.
			if(AppSettings.shouldFetchMetadata(fragment.getActivity()) &&
					AppUtils.isNetworkAvailable(fragment.getActivity())) {
				InputStream in = new URL(url).openConnection().getInputStream();
				try {
					image = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
        } catch (OutOfMemoryError e)
        {
        	// An out-of-memory error from decoding a large image is logged. Other exceptions,
        	// including one from a null url, are dropped.
        	AppUtils.logException(e);
        }
        catch (Exception e) {}
    	
    	return null;
    }
}
