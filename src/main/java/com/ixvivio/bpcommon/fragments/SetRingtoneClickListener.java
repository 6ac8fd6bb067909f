/*
 * Click handler that sets the current track as the ringtone and confirms with an info crouton
 * naming the track title.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.View;
import android.view.View.OnClickListener;

import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class SetRingtoneClickListener implements OnClickListener {
	final PlayerControlsFragment fragment;

	SetRingtoneClickListener(PlayerControlsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		// The bar is hidden even when getCurrentTrack returns null; with no track nothing else
		// happens and no message is shown.
		if (fragment.autoHideQuickActions) {
			fragment.hideQuickActions(true);
		}
		
		Track currentTrack = TrackUtils.getCurrentTrack(fragment.getActivity());
		if(currentTrack != null){
			TrackUtils.setRingtone(fragment.getActivity(), currentTrack.id);
			
			// Queued croutons are cleared so the confirmation appears at once.
			Crouton.cancelAllCroutons();
			String message = fragment.getString(R.string.X_set_as_ringtone, currentTrack.title);
			Crouton.makeText(fragment.getActivity(), message, Style.INFO).show();
		}
	}
}
