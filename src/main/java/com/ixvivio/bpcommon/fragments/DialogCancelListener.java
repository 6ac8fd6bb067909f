/*
 * Negative-button handler for the quick-action picker that cancels the dialog it was pressed in.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DialogCancelListener  implements OnClickListener {
	final QuickActionLongClickListener parent;

	DialogCancelListener(QuickActionLongClickListener listener){
		this.parent = listener;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any exception from cancel is swallowed, so pressing the button cannot crash the picker.
		try{
			dialog.cancel();
		}catch(Exception ex){}
	}
}
