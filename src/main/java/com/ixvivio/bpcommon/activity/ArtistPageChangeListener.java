/*
 * Keeps the dialog's tab header in step with swiping by passing each scroll position and
 * fractional offset to it. The other two callbacks do nothing.
 */
package com.ixvivio.bpcommon.activity;

import android.support.v4.view.ViewPager;

final class ArtistPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final ArtistDialogFragment fragment;
	
	ArtistPageChangeListener(ArtistDialogFragment frag) {
		this.fragment = frag;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// For example, halfway through a swipe from page 0 to page 1 this passes position 0 and
		// offset 0.5.
		fragment.tabHeader.setScrollPosition(position, positionOffset);
	}

	@Override
	public final void onPageSelected(int position) {
		
	}
}
