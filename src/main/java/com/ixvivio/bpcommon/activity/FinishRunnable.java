/*
 * Closes the lock screen activity when run, suppressing the transition animation.
 */
package com.ixvivio.bpcommon.activity;

final class FinishRunnable implements Runnable {
	
	
	final LockscreenActivity activity;
	
	
	
	FinishRunnable(LockscreenActivity activity) {
		this.activity = activity;
	}



	@Override
	public final void run()
	{
		this.activity.finish();
		this.activity.overridePendingTransition(0, 0);
	}

}
