/*
 * Click handler for the queue button: it shows a short toast naming the playlist, queues the
 * playlist by id through the application context, then finishes the screen.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;
import android.widget.Toast;

import com.ms.pluto.player.R;
import com.ixvivio.bpcommon.util.PlaylistUtils;

final class PlaylistQueueClickListener implements View.OnClickListener {

	final LoadTracksTask loadTask;

	PlaylistQueueClickListener(LoadTracksTask loadTask) {
		this.loadTask = loadTask;
	}

	public final void onClick(View view) {
		Toast.makeText(this.loadTask.activity.getApplicationContext(),
				this.loadTask.activity.getString(R.string.X_Queued, this.loadTask.activity.playlist.title), 0).show();
		// A plain click uses queuePlaylist, while a long press on the play button calls
		// enqueuePlaylistFirst instead.
		PlaylistUtils.queuePlaylist(this.loadTask.activity.getApplicationContext(), this.loadTask.activity.playlist.id);
		this.loadTask.activity.finish();
	}

}
