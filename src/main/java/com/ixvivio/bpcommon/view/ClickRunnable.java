package com.ixvivio.bpcommon.view;

// Performs the delayed single click when no second tap follows
final class ClickRunnable implements Runnable {
	/**
	 * Posted with a 90 ms delay and removed on a fast second tap.
	 */
	final SwipeCoverView view;
	
	ClickRunnable(SwipeCoverView view) {
		this.view = view;
	}
	
	@Override
	public final void run() {
		view.performClick();
	}
}
