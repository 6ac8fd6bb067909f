/*
 * Forwards each newly selected page index of the genre pager to the activity's updateRepeatTint;
 * scroll progress and scroll state changes are ignored.
 */
package com.ixvivio.bpcommon.activity;

import android.support.v4.view.ViewPager;

final class GenrePageChangeListener implements ViewPager.OnPageChangeListener {
	
	
	final GenreActivity activity;
	
	
	GenrePageChangeListener(GenreActivity activity) {
		this.activity = activity;
	}
	

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		//Nothing to do
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
		//Nothing to do
	}

	@Override
	public final void onPageSelected(int index)
	{
		this.activity.updateRepeatTint(index);
	}

}
