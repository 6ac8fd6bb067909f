/*
 * Negative button of the folder-delete confirmation; it only cancels the dialog and leaves the
 * folder untouched.
 */
package com.ixvivio.bpcommon.util;

import android.content.DialogInterface;

final class DeleteFolderCancelListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
