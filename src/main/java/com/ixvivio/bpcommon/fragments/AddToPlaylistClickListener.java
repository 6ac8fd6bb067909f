package com.ixvivio.bpcommon.fragments;

import android.view.View;

import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.TrackUtils;

/**
 * Opens the current track's album by its albumId. Nothing happens without a current track,
 * but auto-hide is still cancelled.
 */
final class AddToPlaylistClickListener implements View.OnClickListener {
    	
		final PlayerControlsFragment owner;
    	
    	AddToPlaylistClickListener(PlayerControlsFragment owner) {
    		this.owner = owner;
    	}
    	    	
		@Override
		public final void onClick(View v) {
			if(owner.autoHideQuickActions)
			    owner.cancelAutoHide();
			Track track = TrackUtils.getCurrentTrack(owner.getActivity());
				
			if(track != null)
				NavigationHelper.openAlbumById(track.albumId, owner.getActivity());
		}
    };
