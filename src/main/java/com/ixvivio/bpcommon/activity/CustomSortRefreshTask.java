/*
 * Runnable given to the custom-library album sort dialog; refreshes the artist activity when run.
 */
package com.ixvivio.bpcommon.activity;

final class CustomSortRefreshTask implements Runnable {
	final ArtistMenuClickListener listener;

	CustomSortRefreshTask(ArtistMenuClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		this.listener.activity.refresh();
	}
}
