/*
 * Shows the loading spinner once the art view's fade-out animation has ended.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

final class ShowProgressRunnable implements Runnable {
	final AlbumImageSetTask task;
	ShowProgressRunnable(AlbumImageSetTask task) {
		super();
		this.task = task;
	}
	
	@Override
	public final void run() {
		task.activity.loadingProgress.setVisibility(View.VISIBLE);
	}
}
