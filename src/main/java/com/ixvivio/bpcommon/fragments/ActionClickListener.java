/*
 * Click handler for the share quick action: it collapses the quick-action bar first when the
 * fragment auto-hides, then shares the now-playing track from the host activity.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.View;
import android.view.View.OnClickListener;

import com.ixvivio.bpcommon.util.TrackUtils;

final class ActionClickListener implements OnClickListener {
	final PlayerControlsFragment fragment;

	ActionClickListener(PlayerControlsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		if (fragment.autoHideQuickActions) {
			fragment.hideQuickActions(true);
		}
		TrackUtils.shareNowPlaying(fragment.getActivity());
	}
}
