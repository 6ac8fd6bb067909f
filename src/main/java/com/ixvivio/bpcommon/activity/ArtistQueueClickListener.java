/*
 * On tap, queues the artist by id through ArtistUtils, shows an info crouton with the artist title
 * in the X_Queued message, and dismisses the dialog. With no artist, nothing changes.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

import com.ixvivio.bpcommon.util.ArtistUtils;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class ArtistQueueClickListener implements View.OnClickListener {
	
	final ArtistDialogFragment fragment;
	
	ArtistQueueClickListener(ArtistDialogFragment frag) {
		this.fragment = frag;
	}
	
	@Override
	public final void onClick(View v) {
		if(fragment.artist != null) {
			ArtistUtils.queueArtist(fragment.getActivity(), fragment.artist.id);
			// The crouton is attached to the host activity, not to the dialog, so it stays on
			// screen after dismiss().
			Crouton.showText(fragment.getActivity(), fragment.getString(R.string.X_Queued, fragment.artist.title),
					Style.INFO);
			fragment.dismiss();
		}
	}
}
