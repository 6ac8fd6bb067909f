/*
 * Behaves like SetRingtoneClickListener: hides the quick-action bar on auto-hide, sets the current
 * track's id as the ringtone and shows its title in an info crouton.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.View;
import android.view.View.OnClickListener;

import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class SetRingtoneClickListenerAlt implements OnClickListener {
	final PlayerControlsFragment fragment;

	SetRingtoneClickListenerAlt(PlayerControlsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if (fragment.autoHideQuickActions) {
			fragment.hideQuickActions(true);
		}
		Track currentTrack = TrackUtils.getCurrentTrack(fragment.getActivity());
		// A null track ends the click silently after the bar has been hidden.
		if (currentTrack != null) {
			
			TrackUtils.setRingtone(fragment.getActivity(), currentTrack.id);
			// Older croutons are cancelled so the confirmation is not queued behind them.
			Crouton.cancelAllCroutons();
			String message = fragment.getString(R.string.X_set_as_ringtone, currentTrack.title);
			Crouton.makeText(fragment.getActivity(), message, Style.INFO).show();
		}
	}
}
