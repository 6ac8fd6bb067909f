/*
 * Click handler for the play button: it starts playback of the whole playlist by id through the
 * application context, then finishes the playlist screen.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

import com.ixvivio.bpcommon.util.PlaylistUtils;

final class PlaylistPlayClickListener implements View.OnClickListener {

	final LoadTracksTask loadTask;

	PlaylistPlayClickListener(LoadTracksTask loadTask) {
		this.loadTask = loadTask;
	}

	public final void onClick(View view) {
		PlaylistUtils.playPlaylist(this.loadTask.activity.getApplicationContext(), this.loadTask.activity.playlist.id);
		this.loadTask.activity.finish();
	}

}
