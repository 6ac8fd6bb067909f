/*
 * Sorts pager children by their PagerLayoutParams: non-decor views come before decor views, and
 * each group is ordered by ascending position.
 */
package com.ixvivio.bpcommon.view;

import android.view.View;

import java.util.Comparator;

final class LayoutOrderComparator implements Comparator {
	public final int compare(Object va, Object vb) {
		View a = (View) va;
		View b = (View) vb;
		PagerLayoutParams lpa = (PagerLayoutParams) a.getLayoutParams();
		PagerLayoutParams lpb = (PagerLayoutParams) b.getLayoutParams();
		return lpa.isDecor != lpb.isDecor ? (lpa.isDecor ? 1 : -1)
				: lpa.position - lpb.position;
	}
}
