/*
 * Button listener whose only action is to cancel the dialog it belongs to.
 */
package com.ixvivio.bpcommon.util;

import android.content.DialogInterface;

final class CancelDialogListener3 implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
