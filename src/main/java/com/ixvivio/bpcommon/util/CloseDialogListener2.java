/*
 * Closes its dialog by cancelling it when the button is clicked.
 */
package com.ixvivio.bpcommon.util;

import android.content.DialogInterface;

final class CloseDialogListener2 implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
