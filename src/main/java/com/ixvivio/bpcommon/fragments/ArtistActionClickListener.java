/*
 * Opens the tag editor for the current track on click. If that option is on, it first cancels a
 * pending auto-hide of the owner's quick actions.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.View;

import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.TrackUtils;

final class ArtistActionClickListener implements View.OnClickListener {
    	
    	final PlayerControlsFragment owner;
    	
    	ArtistActionClickListener(PlayerControlsFragment owner) {
    		this.owner = owner;
    	}
    	
    	@Override
    	public final void onClick(View v) {
    		if(owner.autoHideQuickActions)
    			owner.cancelAutoHide();
    		DialogHelper.showTagEditor((MediaItem) TrackUtils.getCurrentTrack(owner.getActivity()), owner.getActivity());
    	}
    };
