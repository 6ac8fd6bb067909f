/*
 * Opens the delete dialog for the item currently playing when a view is clicked. If the owner's
 * quick actions are set to hide automatically, that pending auto-hide is cancelled first, so the
 * panel does not vanish behind the dialog.
 */
package com.ixvivio.bpcommon.fragments;

import android.app.Activity;
import android.view.View;

import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.TrackUtils;

final class AlbumActionClickListener implements View.OnClickListener {
    	
    	final PlayerControlsFragment owner;
    	
    	AlbumActionClickListener(PlayerControlsFragment owner) {
    		this.owner = owner;
    	}
    	
    	@Override
    	public final void onClick(View v) {
    		if(owner.autoHideQuickActions)
    			owner.cancelAutoHide();
    		DialogHelper.showDeleteMusicDialog((MediaItem) TrackUtils.getCurrentTrack(owner.getActivity()), (Activity) owner.getActivity());
    	}
    };
