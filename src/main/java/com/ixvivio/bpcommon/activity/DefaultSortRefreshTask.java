/*
 * Runnable given to the media-store album sort dialog; refreshes the artist activity when run.
 */
package com.ixvivio.bpcommon.activity;

final class DefaultSortRefreshTask implements Runnable {
	final ArtistMenuClickListener listener;

	DefaultSortRefreshTask(ArtistMenuClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		this.listener.activity.refresh();
	}
}
