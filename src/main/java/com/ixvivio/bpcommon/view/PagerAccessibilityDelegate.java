/*
 * Accessibility delegate for FixedViewPager that reads the pager's adapter and currentItem
 * directly. Events and node info report the pager class name and whether it can scroll, and scroll
 * actions move one page through setCurrentItem. Forward and backward actions are offered and
 * carried out only when canScrollHorizontally allows that direction.
 */
package com.ixvivio.bpcommon.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.accessibility.AccessibilityEventCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.view.accessibility.AccessibilityRecordCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

@SuppressLint("NewApi")
@SuppressWarnings("all")
final class PagerAccessibilityDelegate extends AccessibilityDelegateCompat {
	final FixedViewPager pager;

	PagerAccessibilityDelegate(FixedViewPager pager) {
		this.pager = pager;
	}

	/**
	 * Scrollable only with an adapter that holds at least two pages; a null adapter or a single
	 * page reports false.
	 */
	private boolean isScrollable() {
		return pager.adapter != null && pager.adapter.getCount() > 1;
	}

	public final void onInitializeAccessibilityEvent(View host,
			AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(host, event);
		event.setClassName(FixedViewPager.class.getName());
		AccessibilityRecordCompat record = AccessibilityEventCompat
				.asRecord(event);
		record.setScrollable(isScrollable());

		// Scroll events also carry the page count, with the from and to indexes both set to the
		// current page.
		if (event.getEventType() == AccessibilityEventCompat.TYPE_VIEW_SCROLLED
				&& pager.adapter != null) {
			record.setItemCount(pager.adapter.getCount());
			record.setFromIndex(pager.currentItem);
			record.setToIndex(pager.currentItem);
		}
	}

	public final void onInitializeAccessibilityNodeInfo(View host,
			AccessibilityNodeInfoCompat info) {
		super.onInitializeAccessibilityNodeInfo(host, info);
		info.setClassName(FixedViewPager.class.getName());
		info.setScrollable(isScrollable());
		if (pager.canScrollHorizontally(1))
			info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD);

		if (pager.canScrollHorizontally(-1))
			info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD);
	}

	public final boolean performAccessibilityAction(View host, int action,
			Bundle args) {
		// Actions handled by the base delegate win; only unhandled ones reach the paging switch.
		if (super.performAccessibilityAction(host, action, args)) {
			return true;
		} else {
			boolean success = false;
			switch (action) {
			case AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD:
				// Returning false when the pager cannot move tells the accessibility service that
				// the action failed.
				if (!pager.canScrollHorizontally(1)) {
					break;
				}

				pager.setCurrentItem(pager.currentItem + 1);
				success = true;
				break;
			case AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD:
				if (!pager.canScrollHorizontally(-1)) {
					break;
				}

				pager.setCurrentItem(pager.currentItem - 1);
				success = true;
				break;
			default:
				break;
			}

			return success;
		}
	}
}
