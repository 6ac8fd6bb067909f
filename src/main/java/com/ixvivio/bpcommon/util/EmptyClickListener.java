/*
 * Does nothing on click, leaving the dialog to its default button handling.
 */
package com.ixvivio.bpcommon.util;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
