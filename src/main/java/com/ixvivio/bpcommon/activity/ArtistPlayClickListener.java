/*
 * On tap, hands the artist's id to ArtistUtils.replaceQueueWithArtist and closes the dialog.
 * Nothing happens when no artist is set.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

import com.ixvivio.bpcommon.util.ArtistUtils;

final class ArtistPlayClickListener implements View.OnClickListener {
	
	final ArtistDialogFragment fragment;
	
	ArtistPlayClickListener(ArtistDialogFragment frag) {
		this.fragment = frag;
	}
	
	@Override
	public final void onClick(View v) {

		if(fragment.artist != null) {
			ArtistUtils.replaceQueueWithArtist(fragment.getActivity(), fragment.artist.id);
			fragment.dismiss();
		}
	}
}
