/*
 * Declines the offer to enable blacklisting: the click does nothing, so the setting stays off.
 */
package com.ixvivio.bpcommon.util;

import android.content.DialogInterface;

final class EnableBlacklistCancelListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
