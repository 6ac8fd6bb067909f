/*
 * Runnable meant to be posted to an ImageView's handler: it sets the drawable and, when
 * AppUtils.hasJellyBean is set, fades the view from 0.4 to full alpha over 300 ms.
 */
package com.ixvivio.bpcommon.adapter;

import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.ixvivio.bpcommon.util.AppUtils;

/**
 * Small worker for updating an imageview with a fade in
 */
public final class ImageFadeUpdater implements Runnable {

	ImageView imageView;
	Drawable d;
	
	public ImageFadeUpdater(ImageView imageView, Drawable d) {
		this.imageView = imageView;
		this.d = d;
	}
	
	@Override
	public final void run() {
		if(imageView != null && d != null)
			imageView.setImageDrawable(d);
		
		if(AppUtils.hasJellyBean) {
			AlphaAnimation animation = new AlphaAnimation(0.4f, 1.0f);
			animation.setDuration(300L);
			imageView.startAnimation(animation);
		}
	}

}
