/*
 * Click handler for the tag edit activity that opens the lyrics dialog for the activity's music,
 * cast to Track, with that activity as host.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.view.LyricsDialog;

final class SongEditClickListener implements View.OnClickListener {
	final TagEditActivity activity;
	
	SongEditClickListener(TagEditActivity a){
		activity = a;
	}
	@Override
	public final void onClick(final View v) {
		LyricsDialog.showLyrics((Track)activity.music, activity);
	}
}
