/*
 * Long-press handler that opens the lyrics dialog for the current track; unlike the click handler
 * it leaves the quick-action bar as it is.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.view.LyricsDialog;

final class InfoLongClickListener implements OnLongClickListener {
	final PlayerControlsFragment fragment;
	
	InfoLongClickListener(PlayerControlsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final boolean onLongClick(View v) {
		Track currentTrack = TrackUtils.getCurrentTrack(fragment.getActivity());
		LyricsDialog.showLyrics(currentTrack, fragment.getActivity());
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
}
