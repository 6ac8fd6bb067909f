/*
 * Runnable that sets up the now-playing screen's sliding menu and then adds a play-queue page to
 * the pager. It puts a BaseListFragment in the menu frame and sets the menu's offset, shadow, fade
 * and touch mode. It then appends a PlayQueueFragment to the adapter's fragment list in place and
 * notifies the adapter. Any exception is swallowed, so a failure part-way keeps the steps already
 * done.
 */
package com.ixvivio.bpcommon.activity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ixvivio.bpcommon.fragments.BaseListFragment;
import com.ixvivio.bpcommon.fragments.PlayQueueFragment;
import com.ms.pluto.player.R;

import java.util.List;

final class NowPlayingMenuSetup implements Runnable {
	final NowPlayingActivity activity;

	NowPlayingMenuSetup(NowPlayingActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		try {
			this.activity.getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame,
					new BaseListFragment(), "slidingmenu").commit();
			SlidingMenu slidingMenu = this.activity.getSlidingMenu();
			slidingMenu.setSlidingEnabled(true);
			slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
			slidingMenu.setTouchModeAbove(1);
			slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
			slidingMenu.setShadowDrawable(R.drawable.shadow);
			slidingMenu.setFadeDegree(0.85F);
			slidingMenu.setBehindScrollScale(0.0F);
			// Touch mode follows the pager's current page: 1 on the first page and 0 on any other.
			if (this.activity.viewPager.getCurrentItem() == 0) {
				this.activity.getSlidingMenu().setTouchModeAbove(1);
			} else {
				this.activity.getSlidingMenu().setTouchModeAbove(0);
			}

			FragmentListAdapter adapter = this.activity.pagerAdapter;
			List fragments = adapter.fragments;
			PlayQueueFragment queueFragment = new PlayQueueFragment();
			// Needs pagerAdapter.fragments to be a non-null, modifiable list; otherwise the outer
			// catch drops the error and no page is added.
			fragments.add(queueFragment);

			try {
				adapter.notifyDataSetChanged();
			} catch (IllegalStateException ignored) {
			}

		} catch (Exception ignored) {
		}
	}
}
