/*
 * Loads a genre's album drawables and hands them to its view on the view's handler. run asks the
 * loader for album ids, then for up to 7 or 5 drawables, depending on the loader's hideSmall flag.
 * It wraps them in an AlbumsApplyTask posted to the view. The cancelled flag is checked inside the
 * loader loop, before posting and again on the handler thread.
 */
package com.ixvivio.bpcommon.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.ixvivio.bpcommon.view.GenreDrawableView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Runnable that loads the album drawables of a genre and posts them to its view.
 */
public final class GenreAlbumTask implements Runnable {
	
	final GenreAlbumLoader loader ;
	
	private final int genreId;
	
	/**
	 * The view is held weakly, so a discarded view can be collected while loading runs; get() then
	 * returns null and nothing is posted.
	 */
	@Nullable
	public WeakReference<GenreDrawableView> viewRef;
	
	/**
	 * Volatile so that a cancel set on one thread is seen by the loading loop and by the posted
	 * runnable on another.
	 */
	public volatile boolean cancelled;
	
	public GenreAlbumTask(GenreAlbumLoader loader, int genreId, GenreDrawableView parent) {
		this.loader = loader;
		this.genreId = genreId;
		this.viewRef = new WeakReference<GenreDrawableView>(parent);
	}
	
	@Override
	public final void run() {
		try {
		    int[] albumIds = loader.getAlbumIds(genreId);
		    
		    if (albumIds == null || albumIds.length == 0) {
		    	return;
		    }
		    
		    List<Drawable> albums;
		    // The max passed is 6 or 4, and loadDrawables can return one more than that.
		    if (loader.hideSmall) {
		    	albums = loader.loadDrawables(this, 6, albumIds);
		    }
		    else {
		    	albums = loader.loadDrawables(this, 4, albumIds);
		    }
		    
		    // Post to view
		    WeakReference<GenreDrawableView> wref = this.viewRef;
		    // Bails out when cancelled after loading, so no work is posted for a stale tile.
		    if (loader.context == null || wref == null || cancelled) {
		    	return;
		    }
		    
		    GenreDrawableView view = wref.get();
		    if (view != null) {
		    	if (albums != null && !albums.isEmpty() && !cancelled) {
		    		// A view that is not attached has no handler, and in that case the result is
		    		// dropped.
		    		Handler handler = view.getHandler();
		    		if (handler != null) {
		    			final AlbumsApplyTask apply = new AlbumsApplyTask(albums, view);
		    			handler.post(new Runnable() {
		    				@Override
		    				public void run() {
		    					// Cancellation can happen between posting and running, so it is
		    					// checked once more before applying.
		    					if (!cancelled) {
		    						apply.run();
		    					}
		    				}
		    			});
		    		}
		    	}
			}
		}
		catch (Exception e) {
			// Any failure is logged and the view is left unchanged.
			Crashlytics.logException(e);
		}
	}
}
