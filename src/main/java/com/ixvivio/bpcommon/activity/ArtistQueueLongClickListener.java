/*
 * Long-press counterpart of the queue button. It calls ArtistUtils.playArtist instead of
 * queueArtist, yet shows the same X_Queued crouton and then dismisses the dialog.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

import com.ixvivio.bpcommon.util.ArtistUtils;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class ArtistQueueLongClickListener implements View.OnLongClickListener {
	
	final ArtistDialogFragment fragment;
	
	ArtistQueueLongClickListener(ArtistDialogFragment frag) {
		this.fragment = frag;
	}
	
	@Override
	public final boolean onLongClick(View v) {
		if(fragment.artist != null) {
			ArtistUtils.playArtist(fragment.getActivity(), fragment.artist.id);
			Crouton.showText(fragment.getActivity(), fragment.getString(R.string.X_Queued, fragment.artist.title),
					Style.INFO);
			fragment.dismiss();
		}
		// Returning true consumes the long press, so the normal click listener does not also fire
		// and queue the artist a second time.
		return true;
	}
}
