package com.ixvivio.bpcommon.fragments;

import android.view.View;

import com.ixvivio.bpcommon.util.NavigationHelper;

/**
 * Stops a pending auto-hide if enabled, then opens the sleep timer.
 */
final class ShuffleClickListener implements View.OnClickListener {
    	
    	final PlayerControlsFragment owner;
    	
    	ShuffleClickListener(PlayerControlsFragment owner) {
    		this.owner = owner;
    	}
    	
		@Override
		public final void onClick(View v) {
			if(owner.autoHideQuickActions)
				owner.cancelAutoHide();
			NavigationHelper.openSleepTimer(owner.getActivity());
		}
    };
