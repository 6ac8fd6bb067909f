/*
 * Posted to a view's Handler to set a loaded drawable and fade the view in from 35% to full
 * opacity. Jelly Bean and later use the view property animator, and older versions use an
 * AlphaAnimation.
 */
package com.ixvivio.bpcommon.util;

import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Task to run on the UI-thread to fade in images
 */
final class ImageFadeInTask implements Runnable {
	ImageView target;
	Drawable image;
	
	public ImageFadeInTask(ImageView target, Drawable image) {
		this.target = target;
		this.image = image;
	}
	
	@Override
	public final void run() {
		if(target != null && image != null) {
			target.setImageDrawable(image);
			if (AppUtils.hasJellyBean) {
				target.setAlpha(.35f);
				target.animate().alpha(1f).setDuration(200).start();
			} else {
				AlphaAnimation fade_in_animation = new AlphaAnimation(0.35f, 1.0f);
				fade_in_animation.setDuration(185);
				target.startAnimation(fade_in_animation);
			}
		}
	} 
}
