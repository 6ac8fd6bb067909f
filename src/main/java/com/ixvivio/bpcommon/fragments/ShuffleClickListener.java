package com.ixvivio.bpcommon.fragments;

import android.view.View;

import com.ixvivio.blackplayer.web.BrowserLauncher;

/**
 * Stops a pending auto-hide if enabled, then opens web search.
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
			BrowserLauncher.openWebSearch(owner.getActivity());
		}
    };
