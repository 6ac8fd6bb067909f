/*
 * Handles a click in the tag editor dialog by opening the lyrics dialog for the dialog's music,
 * cast to a Track, in its activity.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.view.LyricsDialog;

final class ArtworkClickListener implements View.OnClickListener {

	
	final TagEditorDialog dialog;
	
	ArtworkClickListener(TagEditorDialog d){
		dialog = d;
	}
	
	@Override
	public final void onClick(View v) {
		LyricsDialog.showLyrics((Track)dialog.music, dialog.getActivity());
	}
	
}
