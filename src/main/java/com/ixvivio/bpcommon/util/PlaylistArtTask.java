/*
 * Background job that turns a playlist's album ids into a list of cover bitmaps and posts a
 * ShowAlbumArtTask to the target view's handler. Each distinct album is looked up once; an album
 * whose lookup returns the default icon contributes the default bitmap and is marked in
 * AlbumArtUtils.noArtworkIds. cancel may be called from another thread and is checked before
 * building the list and again before posting.
 */
package com.ixvivio.bpcommon.util;

import android.graphics.Bitmap;
import android.os.Handler;

import com.crashlytics.android.Crashlytics;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.view.PlaylistDrawableView;

import java.util.ArrayList;
import java.util.List;

import collection.primitive.ints.list.IdSet;

public final class PlaylistArtTask implements Runnable {
	private volatile boolean cancelled;
	final PlaylistArtLoader loader;
	private PlaylistDrawableView drawable;
	private int playlistId;

	public PlaylistArtTask(PlaylistArtLoader loader, int playlistId, PlaylistDrawableView pdv) {
		this.loader = loader;
		this.playlistId = playlistId;
		this.drawable = pdv;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public final void run() {
		try {
			final int[] albumIds = loader.queryTrackIds(playlistId);
			List<Bitmap> resultList;
			if (!cancelled) {
				PlaylistArtLoader l2 = loader;
				final int maxAmount = loader.maxArtSize;
				// A null id array or a missing default icon falls back to a single default bitmap.
				if (albumIds == null || l2.defaultArt == null) {
					resultList = new ArrayList<Bitmap>(1);
					resultList.add(l2.defaultBitmap);
				} else {
					List<Bitmap> bitmaps = new ArrayList<Bitmap>(albumIds.length + 1);
					IdSet ids = new IdSet(albumIds.length + 1);

					for (int i = 0; i < albumIds.length; i++) {
						int id = albumIds[i];
						// The cap is checked before each add, so with maxArtSize 6 the loop stops
						// once 7 bitmaps are collected.
						if (bitmaps.size() > maxAmount) {
							break;
						}
						if (!ids.contains(id)) {
							ids.add(id);
							FixedBitmapDrawable d = AlbumArtUtils.getAlbumCover(l2.context, id, l2.defaultArt);
							if (d != null) {
								if (d == l2.defaultArt) {
									bitmaps.add(l2.defaultBitmap);
									// Add album to No-Art set
									AlbumArtUtils.noArtworkIds.put(id, true);
								} else if (d instanceof FixedBitmapDrawable) {
									Bitmap bitmap = d.bitmap;
									if (bitmap != null) {
										bitmaps.add(bitmap);
									}
								}
							}
						}
					}
					resultList = bitmaps;
					// An empty playlist still shows one default bitmap.
					if (resultList.isEmpty()) {
						resultList.add(l2.defaultBitmap);
					}
				}
				if (!cancelled) {
					// A null handler means the view is not attached to a window, so nothing is
					// posted.
					Handler handler = drawable.getHandler();
					if (handler != null) {
						handler.post(new ShowAlbumArtTask(loader, resultList, drawable, playlistId));
					}
				}
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}
}
