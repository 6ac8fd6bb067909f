/*
 * Serves pager pages from a shared fragments list and gives each fragment the activity's artist in
 * an argument bundle when the pager fetches it.
 */
package com.ixvivio.bpcommon.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.ixvivio.bpcommon.util.AppUtils;

import java.util.List;

public final class ArtistPagerAdapter extends FragmentStatePagerAdapter {
    List fragments;
	final ArtistActivity activity;
	
    public ArtistPagerAdapter(ArtistActivity artistActivity, FragmentManager fm) {
        super(fm);
        this.activity = artistActivity;
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

	@Override
	public final Fragment getItem(int position) {
		// Each fetch builds a new bundle under the key "Artist" from the artist the activity holds
		// at that moment.
		Fragment fragmentItem = (Fragment) fragments.get(position);
		Bundle args = new Bundle();
		args.putSerializable("Artist", activity.artist);
		fragmentItem.setArguments(args);
		return fragmentItem;
	}
	
	@Override
	public final void finishUpdate(ViewGroup container) {
		// An IndexOutOfBoundsException from the base class's update is logged and swallowed, so it
		// does not crash the pager.
		try{
		super.finishUpdate(container);
		}catch(IndexOutOfBoundsException ex){AppUtils.logException(ex);}
	}
	
	@Override
	public final int getItemPosition(Object obj) {
	    // A fragment still in the list keeps its list index as its position. A fragment that is
	    // not found yields POSITION_NONE, so the pager removes its page.
	    int index = this.fragments.indexOf((Fragment)obj);
	    if (index < 0)
	        return POSITION_NONE;
	    return index;
	}
}
