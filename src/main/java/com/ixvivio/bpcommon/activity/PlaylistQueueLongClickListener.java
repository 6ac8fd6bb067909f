/*
 * Long-press handler on the play button: it toasts the playlist name, passes the playlist id to
 * enqueuePlaylistFirst, then finishes the screen.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;
import android.widget.Toast;

import com.ms.pluto.player.R;
import com.ixvivio.bpcommon.util.PlaylistUtils;

final class PlaylistQueueLongClickListener implements View.OnLongClickListener {

	final LoadTracksTask loadTask;

	PlaylistQueueLongClickListener(LoadTracksTask loadTask) {
		this.loadTask = loadTask;
	}

	public final boolean onLongClick(View view) {
		Toast.makeText(this.loadTask.activity.getApplicationContext(),
				this.loadTask.activity.getString(R.string.X_Queued, this.loadTask.activity.playlist.title), 0).show();
		PlaylistUtils.enqueuePlaylistFirst(this.loadTask.activity.getApplicationContext(), this.loadTask.activity.playlist.id);
		this.loadTask.activity.finish();
		// Returning true consumes the long press, so the button's click handler does not also run.
		return true;
	}

}
