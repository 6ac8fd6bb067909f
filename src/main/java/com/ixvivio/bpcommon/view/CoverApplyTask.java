/*
 * Runs on the view's handler to put a decoded bitmap into its fader, resize it for the current
 * view size and scale type, and redraw, unless cancelled first.
 */
package com.ixvivio.bpcommon.view;

import android.graphics.Bitmap;

final class CoverApplyTask implements Runnable {
	boolean cancelled;
	private BitmapFader fader;
	private Bitmap bitmap;
	final SwipeCoverView view;
	
	public CoverApplyTask(SwipeCoverView view, Bitmap bitmap, BitmapFader fader) {
		this.view = view;
		this.cancelled = false;
		this.bitmap = bitmap;
		this.fader = fader;
	}
	
	@Override
	public final void run() {
		if (!cancelled) {
			fader.bitmap = bitmap;
			fader.updateBounds(view.scaleType, view.getWidth(), view.getHeight());
			view.invalidate();
		}
	}
}
