/*
 * Dismisses its dialog on click and swallows any exception that dismiss throws, so the click
 * handler cannot crash.
 */
package com.ixvivio.bpcommon.util;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			dialog.dismiss();
		} catch (Exception ignored) {}
	}
}
