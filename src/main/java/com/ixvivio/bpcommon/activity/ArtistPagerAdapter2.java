/*
 * Serves the fragment list that ArtistDialogFragment assigns directly to pages. getCount reads
 * that list, so it must be set before the adapter is attached to the pager.
 */
package com.ixvivio.bpcommon.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixvivio.bpcommon.model.MediaCategory;

import java.util.List;

final class ArtistPagerAdapter2 extends FragmentStatePagerAdapter {
	List pages;
	private MediaCategory artist;
	
	public ArtistPagerAdapter2(FragmentManager fm, MediaCategory artist) {
		super(fm);
		this.artist = artist;
	}

	@Override
	public final int getCount() {
		return pages.size();
	}
	
	@Override
    public final Fragment getItem(int position) {
    	// Each returned page gets a fresh Bundle holding only the artist, which replaces whatever
    	// arguments the page had before.
    	Fragment frag = (Fragment) pages.get(position);
		Bundle args = new Bundle();
		args.putSerializable("Artist", artist);
		frag.setArguments(args);
		return frag;
    }

	@Override
	public final int getItemPosition(Object object) {
	    Fragment f = (Fragment) object;
	    // Fragments no longer in pages report POSITION_NONE, so the pager drops them after
	    // notifyDataSetChanged. Fragments still there keep their list index.
	    int index = pages.indexOf(f);
	    if (index < 0) {
	        // Fragment is not known, probably removed
	        return POSITION_NONE;
	    }
	    return index;
	}
}
