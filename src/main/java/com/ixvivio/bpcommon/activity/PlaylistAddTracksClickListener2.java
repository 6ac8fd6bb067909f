/*
 * Button listener shown on an empty playlist screen; it reaches the activity through the task and
 * opens the flow for adding tracks to that playlist.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

import com.ixvivio.bpcommon.util.NavigationHelper;

final class PlaylistAddTracksClickListener2 implements View.OnClickListener {
	final PlaylistInfoTask task;
	PlaylistAddTracksClickListener2(PlaylistInfoTask playlistInfoTask) {
		super();
		this.task = playlistInfoTask;
	}

	@Override
	public final void onClick(View v) {
		NavigationHelper.addToPlaylist(task.activity.playlist, task.activity);
	}
}
