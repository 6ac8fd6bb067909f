/*
 * Finishes a theme change that BaseListFragment starts by fading out its list. When the fade-out
 * ends it hides the list and clears each visible row's tag. It then gives the adapter the
 * fragment's already updated theme, applies the background, and fades the list back in over 500 ms
 * with a decelerating curve, passing itself to a FadeInListener.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;

import com.ixvivio.bpcommon.util.AppUtils;

final class ListFadeListener implements Animation.AnimationListener {
	final ListView lv;
	final BaseListFragment f;
	ListFadeListener(BaseListFragment f, ListView lv) {
		this.f = f;
		this.lv = lv;
	}

	@Override
	public final void onAnimationStart(Animation animation) {}
	@Override
	public final void onAnimationRepeat(Animation animation) {}
	@Override
	public final void onAnimationEnd(Animation animation) {
		lv.setVisibility(View.INVISIBLE);
		try {
			for(int index = 0; index < lv.getChildCount(); index++ ){	
				final View v = lv.getChildAt(index);
				if(v != null)
					v.setTag(null);
			}
			
			if(f.adapter != null)
				f.adapter.setTheme(f.theme);
		} catch (Throwable t) { AppUtils.logException(t); }
		
		f.applyBackground(lv);
				
		final AlphaAnimation animationIn = new AlphaAnimation(0, 1);
		animationIn.setDuration(500);
		animationIn.setInterpolator(new DecelerateInterpolator());
				
		animationIn.setAnimationListener(new FadeInListener(this));
				
		lv.startAnimation(animationIn);
	}
}
