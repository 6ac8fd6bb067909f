/*
 * On click, cancels a pending auto-hide of the owner's quick actions when that option is on. It
 * then starts a video search for the current track through AppUtils.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.View;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.TrackUtils;

/**
 * Searches videos of the current track and leaves quick actions open.
 */
final class DeleteClickListener implements View.OnClickListener {
    	
    	final PlayerControlsFragment owner;
    	
    	DeleteClickListener(PlayerControlsFragment owner) {
    		this.owner = owner;
    	}
    	
    	@Override
    	public final void onClick(View v) {
    		if(owner.autoHideQuickActions)
				owner.cancelAutoHide();
    		AppUtils.openVideoSearch(owner.getActivity(), TrackUtils.getCurrentTrack(owner.getActivity()));
    	}
}
