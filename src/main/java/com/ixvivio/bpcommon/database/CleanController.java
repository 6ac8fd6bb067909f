/*
 * Holds the context used by CleanTask and the current task; cancelTask cancels it without
 * interrupting and drops the reference.
 */
package com.ixvivio.bpcommon.database;

import android.content.Context;

public final class CleanController {
	public CleanTask cleanTask;
	Context context;
	
	public CleanController(Context context) {
		this.context = context;
	}
	
	public final void cancelTask() {
		if(cleanTask != null) {
			cleanTask.cancel(false);
		}
		cleanTask = null;
	}
}
