/*
 * Fades the cancel button back to full opacity over 350 ms once its fade-out ends.
 */
package com.ixvivio.bpcommon.activity;

final class FadeInListRunnable implements Runnable {
	final AlbumImageSetTask task;
	
	FadeInListRunnable(AlbumImageSetTask task) {
		super();
		
		this.task = task;
	}
	
	@Override
	public final void run() {
		task.activity.cancelButton.animate().alpha(1).setDuration(350).start();
	}
}
