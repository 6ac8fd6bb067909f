/*
 * Click listener whose onClick has no body, so pressing the button triggers nothing here.
 */
package com.ixvivio.bpcommon.util;

import android.content.DialogInterface;

public final class NoOpClickListener4 implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
