/*
 * Loads an album cover off the main thread, trying embedded art first when that is preferred and
 * falling back to the stored album bitmap. In landscape it also blurs a small copy of the cover
 * for a background. On the main thread it ends the activity's loading state, shows the cover or a
 * themed placeholder icon, and sets the blurred drawable behind whichever of the two root layouts
 * exists.
 */
package com.ixvivio.bpcommon.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import com.ixvivio.bpcommon.util.AlbumArtUtils;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.view.IconCache;
import com.ms.pluto.player.R;

/** AsyncTask which loads the album bitmap in the background */
final class AlbumArtLoadTask extends AsyncTask<Void, Void, Void> {
	final AlbumActivity activity;
	/**
	 * Set at construction, so the elapsed time checked in onPostExecute covers queueing as well as
	 * the background load.
	 */
	private final long startTime = System.currentTimeMillis();

	public AlbumArtLoadTask(AlbumActivity activity) {
		this.activity = activity;
	}

	private Bitmap artBitmap;
	private Drawable background;

	@Override
	protected final Void doInBackground(Void... params) {
		if (AlbumArtUtils.prefersEmbeddedArt(activity)) {
			artBitmap = AlbumArtUtils.getEmbeddedAlbumArt(activity.album, activity);
			if (artBitmap == null) {
				artBitmap = AlbumArtUtils.loadAlbumBitmap(activity, activity.album.id);
			}
		}
		else {
			artBitmap = AlbumArtUtils.loadAlbumBitmap(activity, activity.album.id);
		}

		if (!AppUtils.isPortrait(activity.getResources()) && artBitmap != null) {
			// The blur works on a square copy of dpToPx(48) pixels per side, not on the full cover
			// bitmap.
			int pixels = AppUtils.dpToPx(48, activity);
			background = AppUtils.getBlurredDrawable(
					new BitmapDrawable(activity.getResources(), Bitmap.createScaledBitmap(artBitmap, pixels, pixels, true)), activity);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Void result) {
		long timePassed = (System.currentTimeMillis() - startTime);

		if (activity.loading) {
			activity.finishLoading();

			// A load slower than 300 ms fades the art in over 300 ms; a faster one shows it at
			// once.
			if (timePassed > 300) {
				activity.artView.setAlpha(0f);
				activity.artView.animate().alpha(1f).setDuration(300L).start();				
			}
		}

		if (artBitmap != null) {
			activity.artView.setImageBitmap(artBitmap); 
		}
		else {
			FixedBitmapDrawable plutoDrawable = IconCache.getMenuIconForTheme(activity, activity.isPaused);
			activity.artView.setImageDrawable(plutoDrawable);
		}
		
		if (background != null) {
			View mainLayout = activity.findViewById(R.id.main_layout);
			if (mainLayout == null) {
				mainLayout = activity.findViewById(R.id.layout_transparent_status);
			}
			if (mainLayout != null) {
				mainLayout.setBackgroundDrawable(background);
			}
		}
	}

}
