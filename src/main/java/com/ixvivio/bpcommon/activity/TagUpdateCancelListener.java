/*
 * Dialog cancel handler that asks the stored tag update task to stop, without interrupting its
 * running background thread.
 */
package com.ixvivio.bpcommon.activity;

import android.content.DialogInterface;

final class TagUpdateCancelListener implements DialogInterface.OnCancelListener 
{
	final /*package*/ SongUpdateTask task;
	/*package*/ TagUpdateCancelListener(SongUpdateTask task)
	{
		this.task = task;
	}
	@Override
	public final void onCancel(DialogInterface dialog) 
	{
		task.cancel(false);
	}
}
