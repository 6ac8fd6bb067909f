/*
 * A click on its view dismisses the lock screen through the activity's dismiss method.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

final class UnlockClickListener implements View.OnClickListener {

	
	final LockscreenActivity activity;
	
	
	UnlockClickListener(LockscreenActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onClick(View view)
	{
		this.activity.dismiss();
	}

}
