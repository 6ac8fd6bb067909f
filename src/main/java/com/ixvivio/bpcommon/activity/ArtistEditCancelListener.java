/*
 * Cancel button of the artist edit progress dialog; cancels without interrupting, so the task
 * stops after the current track.
 */
package com.ixvivio.bpcommon.activity;

import android.content.DialogInterface;

final class ArtistEditCancelListener implements android.content.DialogInterface.OnClickListener {
	final ArtistEditTask task;

	ArtistEditCancelListener(ArtistEditTask t) {
		task = t;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		task.cancel(false);
	}
}
