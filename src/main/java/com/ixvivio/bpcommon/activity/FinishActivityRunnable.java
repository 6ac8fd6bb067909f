/*
 * Finishes the setter activity once the success delay has passed.
 */
package com.ixvivio.bpcommon.activity;

final class FinishActivityRunnable implements Runnable {
	final AlbumImageSetTask task;
	
	FinishActivityRunnable(AlbumImageSetTask task) {
		super();
		
		this.task = task;
	}
	
	@Override
	public final void run() {
		task.activity.finish();
	}
}
