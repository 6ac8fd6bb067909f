/*
 * Negative-button listener for the rename dialog; it only cancels the dialog and never reads the
 * fragment it holds.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.DialogInterface;

final class SaveCancelListener implements DialogInterface.OnClickListener {
	final EqualizerFragment fragment;

	SaveCancelListener(EqualizerFragment equalizerFragment) {
		fragment = equalizerFragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
