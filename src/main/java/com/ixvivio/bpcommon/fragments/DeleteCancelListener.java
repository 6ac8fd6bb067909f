/*
 * Negative-button listener for the delete-preset confirmation; it only cancels the dialog and
 * never reads the fragment it holds.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {
	final EqualizerFragment fragment;

	DeleteCancelListener(EqualizerFragment equalizerFragment) {
		fragment = equalizerFragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
