/*
 * Click handler for a dialog's cancel button that only passes BF, ButtonClick, CANCEL and 1 to
 * n.b().a.
 */
package com.ixvivio.bpcommon.util;

import android.content.DialogInterface;

final class CancelClickListener3 implements DialogInterface.OnClickListener {

	CancelClickListener3() {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		com.google.a.a.a.n.b().a("BF", "ButtonClick", "CANCEL", Long.valueOf(1L));
	}
}
