/*
 * Plays a single Animation on views. The constructor loads it once from a resource, and every call
 * to animate reuses that same instance.
 */
package com.ixvivio.bpcommon.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dd.sdk.R;
import com.ixvivio.bpcommon.util.AppUtils;

public final class FoldTextAnimation implements ViewAnimator {
	private Animation animation;

	public FoldTextAnimation(final Context context) {
		try {
			// If loading throws, the error is logged and a 200 ms alpha fade from 0 to 1 is used
			// for every later call.
			this.animation = AnimationUtils.loadAnimation(context, R.dimen.abc_panel_menu_list_width);
		} catch (Throwable e) {
			AppUtils.logException(e);
			// Fall back to a plain fade-in when the animation resource cannot be loaded
			this.animation = new AlphaAnimation(0.0f, 1.0f);
			this.animation.setDuration(200L);
		}
	}

	@Override
	public final void animate(final View v) {
		// Resetting the shared instance rewinds it, so each call starts it from the beginning
		// rather than from where an earlier run stopped.
		this.animation.reset();
		v.startAnimation(this.animation);
	}
}
