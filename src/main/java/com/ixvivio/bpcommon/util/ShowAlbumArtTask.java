/*
 * Runs on the view's thread to hand the collected cover bitmaps to a PlaylistDrawableView, fade
 * the view in from 20 percent alpha and store the list in the loader's cache under the playlist
 * id.
 */
package com.ixvivio.bpcommon.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.ixvivio.bpcommon.view.PlaylistDrawableView;

import java.util.List;

public final class ShowAlbumArtTask implements Runnable {
	final PlaylistArtLoader loader;
	private final DecelerateInterpolator interpolator;
	private final List albums;
	private final PlaylistDrawableView drawable;
	private final int playlistId;

	public ShowAlbumArtTask(PlaylistArtLoader loader, List list, PlaylistDrawableView view, int playlistId) {
		this.loader = loader;
		this.interpolator = new DecelerateInterpolator(1.3f);
		this.albums = list;
		this.drawable = view;
		this.playlistId = playlistId;
	}

	@Override
	public final void run() {
		if (this.albums != null && this.drawable != null) {
			this.drawable.setAlbums(this.albums);
			final AlphaAnimation animation = new AlphaAnimation(0.2f, 1.0f);
			// The fade lasts 350 ms when AppUtils.hasKitKat is set and 200 ms otherwise,
			// decelerating with factor 1.3.
			if (AppUtils.hasKitKat) {
				animation.setDuration(350L);
			} else {
				animation.setDuration(200L);
			}
			animation.setInterpolator(this.interpolator);
			this.drawable.startAnimation(animation);
			this.loader.albumArtCache.put(this.playlistId, this.albums);
		}
	}

}
