/*
 * Runs as the end action of the multi-select header's fade-out, detaching the header from the root
 * layout.
 */
package com.ixvivio.bpcommon.fragments;

import android.widget.RelativeLayout;

final class RemoveMultiSelectViewRunnable implements Runnable {
	final  SongsFragment fragment;
	final RelativeLayout layout;
	RemoveMultiSelectViewRunnable(SongsFragment songsFragment, RelativeLayout root) {
		fragment = songsFragment;
		layout = root;
	}
	@Override
	public final void run() {
		layout.removeView(fragment.headerView);
		// Clearing the reference lets showMultiSelect build a new header later.
		fragment.headerView = null;
	}
}
