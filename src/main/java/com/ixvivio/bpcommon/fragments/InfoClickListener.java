/*
 * Click handler that hides the quick-action bar when auto-hide is on, then opens the lyrics dialog
 * for the current track.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.View;
import android.view.View.OnClickListener;

import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.view.LyricsDialog;

final class  InfoClickListener implements OnClickListener {
	final PlayerControlsFragment fragment;
	
	InfoClickListener(PlayerControlsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if (fragment.autoHideQuickActions) {
			fragment.hideQuickActions(true);
		}
		// The track is looked up fresh on each click, so the dialog follows whatever is current at
		// that moment.
		Track currentTrack = TrackUtils.getCurrentTrack(fragment.getActivity());
		LyricsDialog.showLyrics(currentTrack, fragment.getActivity());
	}
}
