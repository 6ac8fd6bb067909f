/*
 * Removes the OK button from the layout once its fade-out animation has finished.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

final class HideButtonRunnable implements Runnable {
	final AlbumImageSetTask task;
	
	HideButtonRunnable(AlbumImageSetTask task) {
		super();
		
		this.task = task;
	}
	@Override
	public final void run() {
		task.activity.okButton.setVisibility(View.GONE);
	}
}
