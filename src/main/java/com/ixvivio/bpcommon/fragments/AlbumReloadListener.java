/*
 * Reload hook tied to a SelectionModeCallback: it drops the artist cache, asks the owning fragment
 * to load its adapter again, and reattaches that adapter to the fragment's grid.
 */
package com.ixvivio.bpcommon.fragments;

import com.ixvivio.bpcommon.util.ReloadListener;
import com.ixvivio.bpcommon.util.TrackUtils;

final class AlbumReloadListener implements ReloadListener {
	final SelectionModeCallback owner;
	
	AlbumReloadListener(SelectionModeCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onReload() {
		TrackUtils.clearArtistCache();
		owner.fragment.loadAdapter();
		owner.fragment.gridView.setAdapter(owner.fragment.adapter);
	}
}
