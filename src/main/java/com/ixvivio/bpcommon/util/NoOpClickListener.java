/*
 * Dialog button listener whose onClick ignores the click it receives.
 */
package com.ixvivio.bpcommon.util;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// no op
	}

}
