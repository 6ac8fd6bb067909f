/*
 * Dialog button handler that cancels its dialog, whichever button was pressed. cancel() also runs
 * any cancel listener set on that dialog before dismissing it.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    	
    	final PresetSelectionHandler owner;
    	
    	CancelDialogListener(PresetSelectionHandler owner) {
    		this.owner = owner;
    	}
    	
    	@Override
    	public final void onClick(DialogInterface dialog, int which) {
    		dialog.cancel();
    	}
}
