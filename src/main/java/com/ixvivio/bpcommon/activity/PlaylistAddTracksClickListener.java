/*
 * Click handler on the empty-playlist view that opens add-to-playlist navigation for the playlist
 * of the loading task's activity.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

import com.ixvivio.bpcommon.util.NavigationHelper;

final class PlaylistAddTracksClickListener implements View.OnClickListener {

	final LoadTracksTask loadTask;

	PlaylistAddTracksClickListener(LoadTracksTask loadTask) {
		this.loadTask = loadTask;
	}

	public final void onClick(View view) {
		NavigationHelper.addToPlaylist(this.loadTask.activity.playlist, this.loadTask.activity);
	}
}
