/*
 * Opens the shared artist menu for the dialog's artist when the more button is tapped, using the
 * fragment's host activity as the context.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

import com.ixvivio.bpcommon.util.DialogHelper;

final class ArtistMoreClickListener implements View.OnClickListener {
	final ArtistDialogFragment fragment;
	
	ArtistMoreClickListener(ArtistDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		DialogHelper.showArtistMenu(fragment.artist, fragment.getActivity());
	}
}
