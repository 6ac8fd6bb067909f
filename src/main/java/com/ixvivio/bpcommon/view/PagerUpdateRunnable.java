/*
 * Runnable that ends any scroll in progress on the pager, then refreshes its pages.
 */
package com.ixvivio.bpcommon.view;

@SuppressWarnings("all")
final class PagerUpdateRunnable implements Runnable {

	final FixedViewPager pager;

	PagerUpdateRunnable(FixedViewPager pager) {
		this.pager = pager;
	}

	public final void run() {
		pager.endScroll();
		pager.refreshPages();
	}
}
