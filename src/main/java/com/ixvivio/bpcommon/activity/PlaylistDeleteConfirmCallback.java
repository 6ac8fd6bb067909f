/*
 * Reload callback for the delete-tracks dialog opened from the action mode: it reloads the songs,
 * then sets the activity's current adapter back on the list view.
 */
package com.ixvivio.bpcommon.activity;

import com.ixvivio.bpcommon.util.ReloadListener;

final class PlaylistDeleteConfirmCallback implements ReloadListener {

	final PlaylistActionModeCallback actionModeCallback;

	PlaylistDeleteConfirmCallback(PlaylistActionModeCallback actionModeCallback) {
		this.actionModeCallback = actionModeCallback;
	}

	public final void onReload() {
		this.actionModeCallback.activity.reloadSongs();
		this.actionModeCallback.activity.listView.setAdapter(this.actionModeCallback.activity.adapter);

	}

}
