/*
 * Negative-button listener for the remove-all confirmation; it runs nothing, and the AlertDialog
 * dismisses itself after the click.
 */
package com.ixvivio.bpcommon.activity;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	
	final PlaylistAddingActivity activity;
	
	NoOpDialogClickListener(PlaylistAddingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
