/*
 * Opens the playlist picker for the current track on click. Before that, it cancels a pending
 * auto-hide when enabled and hides the quick actions, passing true just as FavoriteClickListener
 * does.
 */
package com.ixvivio.bpcommon.fragments;

import android.app.Activity;
import android.view.View;

import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.TrackUtils;

final class TrackActionClickListener implements View.OnClickListener {
    	
    	final PlayerControlsFragment owner;
    	
    	TrackActionClickListener(PlayerControlsFragment owner) {
    		this.owner = owner;
    	}
    	
    	@Override
    	public final void onClick(View v) {
    		if(owner.autoHideQuickActions)
				owner.cancelAutoHide();
    		owner.hideQuickActions(true);
    		DialogHelper.showPlaylistPickerDialog(TrackUtils.getCurrentTrack(owner.getActivity()), (Activity) owner.getActivity());
    	}
}
