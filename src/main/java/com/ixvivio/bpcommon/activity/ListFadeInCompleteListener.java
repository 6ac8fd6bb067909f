package com.ixvivio.bpcommon.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * End of the drawer list's fade-in: the list, hidden while the drawer was rebuilt, is shown
 * again.
 */
final class ListFadeInCompleteListener implements AnimationListener {
	final ListFadeInListener outer;

	ListFadeInCompleteListener(ListFadeInListener outer) {
		this.outer = outer;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		outer.listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
