/*
 * Pages the genre screen over a list of fragments that the activity assigns directly to the
 * fragments field; a null list gives zero pages, and each page fills the full width.
 */
package com.ixvivio.bpcommon.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.ixvivio.bpcommon.util.AppUtils;

import java.util.List;

final class GenrePagerAdapter extends FragmentStatePagerAdapter
{	
	
	List fragments;
	
	
	
	GenrePagerAdapter(FragmentManager fm)
	{
		super(fm);
	}
	
	@Override
	public final int getCount()
	{
		return this.fragments == null ? 0 : this.fragments.size();
	}

	@Override
	public final Fragment getItem(int position)
	{
		return (Fragment) this.fragments.get(position);
	}
	
	@Override
	public final float getPageWidth(int position)
    {
        return 1f;
    }
	
	@Override
	public final int getItemPosition(Object object) {
	    Fragment fragment = (Fragment)object;
	    int position = this.fragments.indexOf(fragment);
	    return position >= 0 ? position : POSITION_NONE;
	}
	
	@Override
	public final void finishUpdate(ViewGroup container) {
	    try {
            super.finishUpdate(container);
        } catch (final IndexOutOfBoundsException e) {
            // Logged instead of crashing the pager
        	AppUtils.logException(e);
        }
	}
	

}
