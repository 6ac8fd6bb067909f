/*
 * Play button listener: starts playback of the task's playlist by its id through the application
 * context, then closes the playlist screen.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

import com.ixvivio.bpcommon.util.PlaylistUtils;

final class PlaylistPlayClickListener2 implements View.OnClickListener {
	final PlaylistInfoTask task;
	PlaylistPlayClickListener2(PlaylistInfoTask playlistInfoTask) {
		super();
		this.task = playlistInfoTask;
	}
	@Override
	public final void onClick(View v) {
		PlaylistUtils.playPlaylist(task.activity.getApplicationContext(),
				task.activity.playlist.id);
		task.activity.finish();
	}
}
