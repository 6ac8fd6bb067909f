package com.ixvivio.bpcommon.view;

import android.view.View;

import java.util.Comparator;

/** Used to compare the views. putting the views with decor=true to the top
 */
@SuppressWarnings("rawtypes")
final class ViewOrderComparator implements Comparator {
	@Override
	public final int compare(Object o1, Object o2) {
		final View child1 = (View) o1;
		final View child2 = (View) o2;
		// Every child must carry PagerLayoutParams2, or this cast throws.
		final PagerLayoutParams2 lp1 = (PagerLayoutParams2) child1.getLayoutParams();
		final PagerLayoutParams2 lp2 = (PagerLayoutParams2) child2.getLayoutParams();
		// Non-decor views sort before decor views, and each group sorts by ascending position.
		if (lp1.isDecor != lp2.isDecor) return lp1.isDecor ? 1 : -1;
		return lp1.position - lp2.position;
	}
}
