/*
 * Shows lyrics for the current track on click. Unlike the other quick-action listeners here, it
 * does not cancel a pending auto-hide.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.View;

import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.util.TrackUtils;

final class ShareClickListener implements View.OnClickListener {
		
	final PlayerControlsFragment owner;
    	
    ShareClickListener(PlayerControlsFragment owner) {
    	this.owner = owner;
    }
    
    @Override
    public final void onClick(View v) {
    	NavigationHelper.showLyrics(owner.getActivity(), TrackUtils.getCurrentTrack(owner.getActivity()));
    }
};
