/*
 * Keeps the artist screen's tab header in step with the pager by passing each scroll position and
 * offset to tabHeader; selection and scroll-state changes are ignored.
 */
package com.ixvivio.bpcommon.activity;

import android.support.v4.view.ViewPager;

final class ArtistPageChangeListener2 implements ViewPager.OnPageChangeListener {
	final ArtistActivity activity;
	
	ArtistPageChangeListener2(ArtistActivity activity) {
		super();
		this.activity = activity;
		
	}
	@Override
	public final void onPageScrollStateChanged(int state) {}
	
	@Override
	public final void onPageScrolled(int pos, float f, int i) {
		activity.tabHeader.setScrollPosition(pos, f);
	
	}
	@Override
	public final void onPageSelected(int position) {}
}
