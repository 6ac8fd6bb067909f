/*
 * On each animation frame, copies the animator's current integer value into the stored layout
 * params' top margin and requests a layout of the view pager so the change shows.
 */
package com.ixvivio.bpcommon.activity;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

final class MarginAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

	final GenreActivity activity;
	final RelativeLayout.LayoutParams params;
	
	
	
	MarginAnimatorListener(GenreActivity activity, RelativeLayout.LayoutParams params) {
		this.activity = activity;
		this.params = params;
	}
	
	
	@Override
	public final void onAnimationUpdate(ValueAnimator anim)
	{
        int val = (Integer) anim.getAnimatedValue();
        this.params.topMargin = val;
        this.activity.viewPager.requestLayout();
    }

}
