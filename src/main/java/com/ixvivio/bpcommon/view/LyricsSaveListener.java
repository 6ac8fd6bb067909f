/*
 * A dialog button listener that starts a LyricsWriteTask with the current text of the owning
 * dialog's lyrics field.
 */
package com.ixvivio.bpcommon.view;

import android.content.DialogInterface;

final class LyricsSaveListener implements DialogInterface.OnClickListener {
	final LyricsDialog owner;

	LyricsSaveListener(final LyricsDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The byte argument only selects the package-visible constructor, and its value is not
		// used.
		new LyricsWriteTask(this.owner, (byte) 0).execute(this.owner.lyricsText.getText().toString());
	}
}
