package com.ixvivio.bpcommon.activity;

import android.view.View;

import com.ixvivio.blackplayer.navigation.BrowserLauncher;

/**
 * Opens the track browser for adding tracks to this playlist.
 */
final class PlaylistAddTracksClickListener2 implements View.OnClickListener {
	final PlaylistInfoTask task;
	PlaylistAddTracksClickListener2(PlaylistInfoTask playlistInfoTask) {
		super();
		this.task = playlistInfoTask;
	}

	@Override
	public final void onClick(View v) {
		BrowserLauncher.openAddTracks(task.activity.playlist, task.activity);
	}
}
