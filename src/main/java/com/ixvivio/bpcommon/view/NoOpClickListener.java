/*
 * Handler for the Cancel button that does nothing, so the edited values are never saved.
 */
package com.ixvivio.bpcommon.view;

import android.content.DialogInterface;

final class NoOpClickListener implements android.content.DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// We don't really do anything. 
	}
}
