/*
 * Loads one track's artwork on a background thread and posts a CoverApplyTask to the view's
 * handler to install it. On KitKat and later the decode reuses the fader's bitmap, and retries
 * without reuse if that fails; it falls back to the default cover when no art is found. cancel()
 * may come from any thread, and a shared lock makes it either stop this load or cancel the apply
 * task already made.
 */
package com.ixvivio.bpcommon.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.os.Handler;

import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AlbumArtUtils;
import com.ixvivio.bpcommon.util.AppUtils;

final class CoverLoadTask2 implements Runnable {
	private boolean cancelled;
	private CoverApplyTask applyTask;

	private BitmapFader fader;
	private Track track;
	private Bitmap reusableBitmap;
	private Options options;
	private Bitmap bitmap;
	final SwipeCoverView view;
	
	public CoverLoadTask2(SwipeCoverView view, Track track, BitmapFader fader) {
		this.view = view;
		this.cancelled = false;
		this.track = track;
		this.fader = fader;
		options = new Options();
		if (AppUtils.hasKitKat)
			this.reusableBitmap = fader.bitmap;
		view.offset = 0;
	}
	
	/**
	 * Marks this task and any apply task it has made, under the same lock run uses. It then flags
	 * the decode options so a decode in progress can stop early; if the platform lacks that field,
	 * the error is only logged.
	 */
	public final void cancel() {
		synchronized (this) {
			if (applyTask != null)
				applyTask.cancelled = true;
			cancelled = true;
		}
		try {
		options.mCancel = true;
		} catch (NoSuchFieldError nsfe) {AppUtils.logException(nsfe);}
	}
	
	@SuppressLint("NewApi")
	@Override
	public final void run() {
		if (track == null || cancelled)
			return;
    	if (view.getContext() == null)
    		return;
    	try {
    		// An albumId known to have no artwork skips loading and ends on the default cover.
    		if (!view.lowMemory && AlbumArtUtils.noArtworkIds.get(track.albumId))
    			bitmap = null;
    		else {
    			
    			// RGB_565 takes two bytes per pixel, half of ARGB_8888.
    			options.inPreferredConfig = Bitmap.Config.RGB_565;
        		
        		if (AppUtils.hasKitKat && reusableBitmap != null) {
        			// The default cover's bitmap is shared and must never be decoded over.
        			if (reusableBitmap != view.defaultCover.bitmap) {
        				options.inBitmap = reusableBitmap;
        				options.inMutable = true;
        			}
        		}
        		try {
        			if (view.getContext() == null)
        				return;
        			if (view.lowMemory) {
        				bitmap = AlbumArtUtils.getTrackEmbeddedArt(track);
        				if (bitmap == null) {
        					bitmap = AlbumArtUtils.loadAlbumArtWithOptions(view.getContext(), track.albumId, options);
        				}
        			} else {
    					bitmap = AlbumArtUtils.loadAlbumArtWithOptions(view.getContext(), track.albumId, options);
        			}
        		} catch (IllegalArgumentException e) {
      	    		AppUtils.noOpM();
    	    		// Invalid bitmap returned (possibly as we cancelled)
    	    		if (cancelled)
    	    			return;
    	    		// A failed reuse drops inBitmap, recycling it only if the fader no longer
    	    		// shows it, and the decode runs once more without reuse.
    	    		if (AppUtils.hasKitKat && options.inBitmap != null) {
    	    				if (options.inBitmap != fader.bitmap)
    	    					options.inBitmap.recycle();
    	    				options.inBitmap = null;
        	    	}
    	    		bitmap = AlbumArtUtils.loadAlbumArtWithOptions(view.getContext(), track.albumId, options);
        		} catch (NullPointerException npe) {
        			return;
        		}
    		}
    	} catch (Throwable t) { AppUtils.logException(t); }
    	
    	final Bitmap bitmap = this.bitmap != null ? this.bitmap : view.defaultCover.bitmap;
    	// Because the apply task is made under the lock, a concurrent cancel either stops this run
    	// here or cancels the task it finds.
    	synchronized (this) {
    		if (view.getContext() == null || cancelled)
    			return;
    		applyTask = new CoverApplyTask(view, bitmap, fader);
    	}
    	
    	Handler h = view.handler;
    	if (h != null)
    		h.post(applyTask);
    	// Marks the load as done, so running it again does nothing.
    	cancelled = true;
    }
}
