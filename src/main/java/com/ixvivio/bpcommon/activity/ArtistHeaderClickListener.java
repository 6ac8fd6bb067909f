/*
 * Passes tab-header taps to the dialog's pager, so tapping the title at position n shows page n.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

import com.ixvivio.bpcommon.view.HeaderClickListener;

final class ArtistHeaderClickListener implements HeaderClickListener {
	
	final ArtistDialogFragment fragment;
	
	ArtistHeaderClickListener(ArtistDialogFragment frag) {
		this.fragment = frag;
	}

	@Override
	public final void onHeaderClick(View view, int position) {
		// The pager is null-checked before use, since the tap only has an effect once the pager
		// exists.
		if(fragment.viewPager != null) {
			fragment.viewPager.setCurrentItem(position);
		}
		
	}
	
}
