/*
 * Toggles the current track's favorite state on click and relabels the clicked view to offer the
 * opposite action. The quick actions are hidden first, and a pending auto-hide is cancelled when
 * enabled.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.View;
import android.widget.TextView;

import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.PlaylistUtils;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ms.pluto.player.R;

final class FavoriteClickListener implements View.OnClickListener {
    	
    	final PlayerControlsFragment owner;
    	
    	FavoriteClickListener(PlayerControlsFragment owner) {
    		this.owner = owner;
    	}
    	
		@Override
		public final void onClick(View v) {
			if(owner.autoHideQuickActions)
				owner.cancelAutoHide();
			
			owner.hideQuickActions(true);
			Track currentTrack = TrackUtils.getCurrentTrack(owner.getActivity());
			if(currentTrack != null) {
				// The track's current membership decides the direction. The label changes only
				// when the add or remove call reports success, so a failed call leaves the text
				// unchanged. The view must be a TextView.
				if(PlaylistUtils.isFavorite(currentTrack, owner.getActivity())) {
					if(PlaylistUtils.removeFavorite(currentTrack, owner.getActivity()))
						((TextView)v).setText(R.string.Add_To_Favorites_short);
					
				}else {								
					boolean toFavorites = PlaylistUtils.addTrackToFavorites(currentTrack, owner.getActivity());
					if(toFavorites)
						((TextView)v).setText(R.string.Remove_Favorites_short);
				}
			}
		}
    };
