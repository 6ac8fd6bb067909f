/*
 * Sends both change and invalidation notifications from an adapter to dataSetChanged on its
 * FixedViewPagerOld. The byte argument of the package constructor is ignored.
 */
package com.ixvivio.bpcommon.view;

import android.database.DataSetObserver;

final class PagerDataObserver extends DataSetObserver {

	final FixedViewPagerOld pager;

	private PagerDataObserver(FixedViewPagerOld pager) {
		this.pager = pager;
	}
	PagerDataObserver(FixedViewPagerOld pager, byte ignored){
		this(pager);
	}
	
	@Override
	public final void onChanged() {
		pager.dataSetChanged();
	}
	
	@Override
	public final void onInvalidated() {
		pager.dataSetChanged();
	}
}
