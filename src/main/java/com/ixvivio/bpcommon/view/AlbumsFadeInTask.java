/*
 * Runs on the view's UI thread with the cover bitmaps an AlbumsLoadTask gathered. It hands them to
 * the PlaylistDrawableView, then fades the view from 0.2 alpha to fully opaque over 120 ms with a
 * decelerating curve.
 */
package com.ixvivio.bpcommon.view;

import android.view.animation.DecelerateInterpolator;

import com.ixvivio.bpcommon.model.Folder;

import java.util.List;

/** Task that places the playlist's songs as album covers on the PlaylistDrawableView
 *
 */
public final class AlbumsFadeInTask implements Runnable{
	private List albums;
	final AlbumsLoader loader;
	private final DecelerateInterpolator interpolator;
	private PlaylistDrawableView view;
	private Folder item;
	
	/**
	 * Set by AlbumsLoadTask.cancel through its weak reference; once it is true, run leaves the
	 * view untouched.
	 */
	boolean cancelled = false;

	public AlbumsFadeInTask(AlbumsLoader albumsLoader, List albumbitmaps, PlaylistDrawableView view, Folder item){
		loader = albumsLoader;
		interpolator = new DecelerateInterpolator(1.3f);
		albums = albumbitmaps;
		this.view = view;
		this.item = item;
	}
	
	@Override
	public final void run() {
		if(cancelled == false && albums != null && view != null){
			view.setAlbums(albums);
			view.setAlpha(0.2f);
			view.animate().alpha(1.f).setInterpolator(interpolator).setDuration(120).start();
		}
    }
}
