/*
 * Loads the image to preview in AlbumSetterActivity in the background, from either the activity's
 * content URI or the fmAlbum image URL, and then shows it or an error message. onPreExecute shows
 * the spinner and, on Lollipop, hides the button row. loadBitmap fills the bitmap and outOfMemory
 * fields. onPostExecute crossfades the image in or picks the error message from outOfMemory, then
 * reveals the buttons with a circular animation.
 */
package com.ixvivio.bpcommon.activity;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewAnimationUtils;

import com.ms.pluto.player.R;

import fm.last.api.WSError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.LastFmClient;

final class AlbumPreviewTask extends AsyncTask {
	final AlbumSetterActivity activity;

	/**
	 * Lets onPostExecute tell a memory failure apart from any other failure to load.
	 */
	private boolean outOfMemory = false;
	Bitmap bitmap = null;
	AlbumPreviewTask(AlbumSetterActivity activity) { 
		super();
		
		this.activity = activity;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		return loadBitmap();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		new StringBuilder().append("PreviewTask finished bm: ").append(bitmap);
		activity.loadingProgress.setVisibility(View.GONE);
		if (bitmap != null) {
			
			AppUtils.crossfadeImage(activity.artView, new BitmapDrawable(activity.getResources(), bitmap), 300);
			
		}  else if (outOfMemory)
			activity.albumInfo.setText(activity.getString(R.string.error_loading_image)+"\n"+
		  		   				(activity.uri != null ? activity.uri.toString() : ""));
		else
			activity.albumInfo.setText(activity.getString(R.string.failed_to_load_image)+"\n"+
	  		   						 (activity.uri != null ? activity.uri.toString() : ""));
		
		if (AppUtils.hasLollipop) {
			try {
				final Animator animator = ViewAnimationUtils.createCircularReveal(activity.buttonLayout, activity.buttonLayout.getMeasuredWidth()/2, activity.buttonLayout.getMeasuredHeight()/2, 0, 
		                Math.max(activity.buttonLayout.getWidth(), activity.buttonLayout.getHeight())/2);
				animator.setDuration(400);
				
				// Keeps the reveal from starting sooner than 300 ms after activity.startTime: at
				// 120 ms elapsed, the start is delayed by 180 ms; at 300 ms or more, the row is
				// made visible at once.
				long delta = System.currentTimeMillis() - activity.startTime;
				
				if (delta < 300) {
					animator.setStartDelay(300 - delta);
					animator.addListener(new PreviewRevealListener(this));
				} else {
					activity.buttonLayout.setVisibility(View.VISIBLE);
				}
				animator.start();
			} catch (IllegalStateException e) {AppUtils.noOpM();} catch (Throwable e) {AppUtils.logException(e);}
		}
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (AppUtils.hasLollipop) {
			// Set to invisible rather than gone, so the layout keeps the size that the circular
			// reveal is computed from.
			activity.buttonLayout.setVisibility(View.INVISIBLE);
		}
		activity.loadingProgress.setVisibility(View.VISIBLE);
		activity.albumInfo.setText("");
	}
	
	
	
	private Void loadBitmap() {
		try {
			InputStream is = null;
			
			if (activity.uri != null) {
				is = activity.getContentResolver().openInputStream(activity.uri);
			} else if (activity.fmAlbum != null) {
				String album = activity.fmAlbum.a;
				if (album == null) album = "";
				android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
				
				// Album info is fetched again only above 160 dpi; r replaces fmAlbum only when
				// r.a() is true and r.a("mega") is non-null, and lookup failures are ignored so
				// the existing fmAlbum is used.
				if (dm.densityDpi > 160) {
					fm.last.api.b r = null;
					try {
						r = LastFmClient.getClient().getAlbumInfo(album, activity.fmAlbum.b);
					} catch (Exception e) {} catch (WSError e) {}
					
					if (r != null && r.a() && r.a("mega") != null) {
						activity.fmAlbum = r;
					}
				}
				
				URLConnection connection =
		        		new URL(activity.fmAlbum.a(activity)).openConnection();
				connection.setDoInput(true);
				connection.connect();
	
				is = connection.getInputStream();
				
			}
			
			
			if (is != null) {
				try {
					// The stream is closed even if decoding throws.
					bitmap = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
			}  
			
			
		} catch (FileNotFoundException f) {
			AppUtils.noOpM();
		} catch (IOException i) {
			AppUtils.noOpM();
		} catch (OutOfMemoryError e) {
			outOfMemory = true;
			AppUtils.noOpM();
		} catch (Throwable t) {
			AppUtils.logException(t);
		}
		return null;
	}
}
