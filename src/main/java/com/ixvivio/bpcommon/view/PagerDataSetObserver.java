/*
 * Sends both adapter change and invalidation to the pager's dataSetChanged, so the pager handles
 * both the same way.
 */
package com.ixvivio.bpcommon.view;

import android.database.DataSetObserver;

final class PagerDataSetObserver extends DataSetObserver {
	final FixedViewPager pager;

	private PagerDataSetObserver(FixedViewPager pager) {
		this.pager = pager;
	}

	/**
	 * The byte argument is ignored.
	 */
	PagerDataSetObserver(FixedViewPager pager, byte unused) {
		this(pager);
	}

	public final void onChanged() {
		pager.dataSetChanged();
	}

	public final void onInvalidated() {
		pager.dataSetChanged();
	}
}
