/*
 * Reload hook passed to the album delete dialog: after a delete it drops the artist cache, starts
 * a new background album load, and attaches the fresh, still empty adapter that the load later
 * fills.
 */
package com.ixvivio.bpcommon.fragments;

import com.ixvivio.bpcommon.util.ReloadListener;
import com.ixvivio.bpcommon.util.TrackUtils;

final class AlbumDeleteCallback implements ReloadListener {
	final AlbumActionModeListener owner;
	
	AlbumDeleteCallback(AlbumActionModeListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onReload() {
		TrackUtils.clearArtistCache();
		owner.fragment.startLoading();
		owner.fragment.listView.setAdapter(owner.fragment.adapter);
	}
}
