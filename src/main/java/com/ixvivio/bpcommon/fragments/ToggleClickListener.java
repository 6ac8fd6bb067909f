package com.ixvivio.bpcommon.fragments;

import android.view.View;

import com.ixvivio.bpcommon.util.NavigationHelper;

/**
 * Stops a pending auto-hide if enabled, then opens the search screen.
 */
final class ToggleClickListener implements View.OnClickListener {
    	
    	final PlayerControlsFragment owner;
    	
    	ToggleClickListener(PlayerControlsFragment owner) {
    		this.owner = owner;
    	}
    	
    	@Override
    	public final void onClick(View v) {
    		if(owner.autoHideQuickActions)
				owner.cancelAutoHide();
    		NavigationHelper.openSearch(owner.getActivity());
    	}
}
