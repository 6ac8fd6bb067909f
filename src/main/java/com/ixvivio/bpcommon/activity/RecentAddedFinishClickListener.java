/*
 * Click listener that closes the recently-added albums screen by finishing its activity; it holds
 * no other state.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

final class RecentAddedFinishClickListener implements View.OnClickListener {
	final RecentAddedAlbumActivity activity;
	
	RecentAddedFinishClickListener(RecentAddedAlbumActivity recentAddedAlbumActivity) {
		this.activity = recentAddedAlbumActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
		
	}
}
