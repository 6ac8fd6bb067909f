/*
 * Shares the current track through AppUtils on click. Before that, it cancels a pending auto-hide
 * of the owner's quick actions when that option is on.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.View;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.TrackUtils;

final class ShareTrackClickListener implements View.OnClickListener {
    	
    	final PlayerControlsFragment owner;
    	
    	ShareTrackClickListener(PlayerControlsFragment owner) {
    		this.owner = owner;
    	}
    	
    	@Override
    	public final void onClick(View v) {
    		if(owner.autoHideQuickActions)
				owner.cancelAutoHide();
    		AppUtils.shareTrack(owner.getActivity(), TrackUtils.getCurrentTrack(owner.getActivity()));
    	}
}
