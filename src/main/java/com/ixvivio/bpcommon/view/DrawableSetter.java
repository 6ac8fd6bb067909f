/*
 * A Runnable that sets a drawable on an ImageView reached through a weak reference, so a posted
 * task does not keep the view alive.
 */
package com.ixvivio.bpcommon.view;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

final class DrawableSetter implements Runnable {
	WeakReference imageViewRef;
	Drawable drawable;

	public DrawableSetter(final WeakReference imageViewRef, final Drawable drawable) {
		this.imageViewRef = imageViewRef;
		this.drawable = drawable;
	}

	@Override
	public final void run() {
		// Nothing happens if no reference was given or the view was already collected, and any
		// exception thrown while setting the drawable is swallowed.
		if (this.imageViewRef != null) {
			final ImageView imageView = (ImageView) this.imageViewRef.get();
			if (imageView != null) {
				try {
					imageView.setImageDrawable(this.drawable);
				} catch (Exception e) {
				}
			}
		}
	}
}
