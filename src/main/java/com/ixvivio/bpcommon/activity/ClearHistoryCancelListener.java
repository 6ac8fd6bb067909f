/*
 * Dialog button handler that only cancels the dialog it is attached to and changes nothing else.
 */
package com.ixvivio.bpcommon.activity;

import android.content.DialogInterface;

// Cancel
final class ClearHistoryCancelListener implements DialogInterface.OnClickListener {
	
	ClearHistoryCancelListener(AbstractSettingsActivity a) {
	    activity = a;
	  }

	final AbstractSettingsActivity activity;
	
	public final void onClick(final DialogInterface dialogInterface, final int n) {
	  dialogInterface.cancel();
	}
}
