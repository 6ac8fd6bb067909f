/*
 * Cancels the dialog whose button was clicked, which dismisses it and fires any cancel listener
 * set on it.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final EqualizerFragment fragment;

	CancelClickListener(EqualizerFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
