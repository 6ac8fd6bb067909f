/*
 * A dialog button listener tied to a LyricsDialog, whose click handler runs no code of its own.
 */
package com.ixvivio.bpcommon.view;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final LyricsDialog owner;

	CancelClickListener(final LyricsDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}
}
