/*
 * Runs when the drawer list's fade-out ends and rebuilds the drawer while it is invisible. It
 * clears each visible row's tag, rereads the light-theme setting, sets a fresh MenuListAdapter and
 * starts NavigationMenuLoader on the shared background executor, keeping the running task in
 * drawerLoadTask. The list then fades back in over 500 ms, and ListFadeInCompleteListener takes
 * over when that fade ends.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;

import com.ixvivio.bpcommon.adapter.MenuListAdapter;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.view.ThemeHelper;

final class ListFadeInListener implements AnimationListener {
	final ListView listView;
	final PlayerBaseActivity owner;

	ListFadeInListener(PlayerBaseActivity owner, ListView listView) {
		this.owner = owner;
		this.listView = listView;

	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		listView.setVisibility(View.INVISIBLE);

		try {
			for (int i = 0; i < listView.getChildCount(); i++) {
				View chView = listView.getChildAt(i);
				if (chView != null) {
					chView.setTag(null);
				}
			}

			owner.useLightDrawer = ThemeHelper.isSlidingMenuLightTheme(owner);
			owner.setCorrectBackground(listView);
			owner.drawerAdapter = new MenuListAdapter(owner,
					owner.backgroundProvider, owner.hasSeparateBackground(),
					owner.useLightDrawer);
			owner.drawerList.setAdapter(owner.drawerAdapter);
			owner.drawerLoadTask = new NavigationMenuLoader(
					owner).executeOnExecutor(
					AppUtils.backgroundExecutor, (Void) null);
		} catch (Throwable e) {
			// A failure while rebuilding is only logged; the list still fades back in.
			AppUtils.logException(e);
		}

		// Repeated outside the try so that the background is still set when rebuilding the adapter
		// throws.
		owner.setCorrectBackground(listView);

		AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setDuration(500);
		fadeInAnimation.setInterpolator(new DecelerateInterpolator());
		fadeInAnimation.setAnimationListener(new ListFadeInCompleteListener(this));
		listView.startAnimation(fadeInAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
