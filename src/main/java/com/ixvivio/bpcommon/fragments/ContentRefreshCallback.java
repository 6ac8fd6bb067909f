/*
 * After a delete, clears the folder cache, reloads the grid fragment's adapter and reattaches
 * albumAdapter to its gridView.
 */
package com.ixvivio.bpcommon.fragments;

import com.ixvivio.bpcommon.util.ReloadListener;
import com.ixvivio.bpcommon.util.TrackUtils;

final class ContentRefreshCallback implements ReloadListener {
	final ContentChoiceListener owner;

	ContentRefreshCallback(ContentChoiceListener contentChoiceListener) {
		owner = contentChoiceListener;
	}

	@Override
	public final void onReload() {
		TrackUtils.clearFolderCache();
		owner.owner.loadAdapter();
		owner.owner.gridView.setAdapter(owner.owner.albumAdapter);
	}
}
