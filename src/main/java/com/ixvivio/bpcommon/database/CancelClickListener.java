/*
 * Dialog button listener that cancels its CleanTask without interrupting a background thread that
 * is already running.
 */
package com.ixvivio.bpcommon.database;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final CleanTask task;

	CancelClickListener(final CleanTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		task.cancel(false);
	}
}
