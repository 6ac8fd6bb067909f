package com.ixvivio.bpcommon.fragments;

import android.view.View;

import com.ixvivio.bpcommon.util.TrackUtils;

/**
 * Plays the current track through TrackUtils.playTrack and leaves quick actions open.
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
    		TrackUtils.playTrack(TrackUtils.getCurrentTrack(owner.getActivity()), owner.getActivity());
    	}
}
