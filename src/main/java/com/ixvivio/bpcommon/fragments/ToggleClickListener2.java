/*
 * Click handler that flips the lyrics panel between shown and hidden for the current track.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.View;
import android.view.View.OnClickListener;

import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.TrackUtils;

final class ToggleClickListener2 implements OnClickListener {
	final PlayerControlsFragment fragment;
	
	ToggleClickListener2(PlayerControlsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
        // Lyrics text is refreshed before anything else, so the panel has current text when it
        // opens.
        fragment.updateLyricsText();
        
        if (fragment.autoHideQuickActions) {
			fragment.hideQuickActions(true);
		}
        
        Track currentTrack = TrackUtils.getCurrentTrack(fragment.getActivity());
		// With no current track the panel is left as it is.
		if (currentTrack != null) {
			if (fragment.isLyricsShown()) {
				fragment.setLyricsVisible(false, true);
			} else {
				fragment.setLyricsVisible(true, true);
			}
		}
	}
}
