/*
 * After a delete, clears the folder cache, starts a fresh background album load and reattaches the
 * fragment's current adapter to its list.
 */
package com.ixvivio.bpcommon.fragments;

import com.ixvivio.bpcommon.util.ReloadListener;
import com.ixvivio.bpcommon.util.TrackUtils;

final class AlbumsRefreshCallback implements ReloadListener {
	final AlbumsChoiceListener owner;

	AlbumsRefreshCallback(AlbumsChoiceListener albumsChoiceListener) {
		owner = albumsChoiceListener;
	}

	@Override
	public final void onReload() {
		TrackUtils.clearFolderCache();
		owner.owner.loadAlbums();
		owner.owner.listView.setAdapter(owner.owner.adapter);
	}
}
