/*
 * Queue button listener. It shows a toast naming the playlist, passes the playlist id to
 * queuePlaylist and closes the screen. The toast uses the application context, so it does not
 * depend on the activity that is finishing.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;
import android.widget.Toast;

import com.ms.pluto.player.R;
import com.ixvivio.bpcommon.util.PlaylistUtils;

final class PlaylistQueueClickListener2 implements View.OnClickListener {
	final PlaylistInfoTask task;
	PlaylistQueueClickListener2(PlaylistInfoTask playlistInfoTask) {
		super();
		this.task = playlistInfoTask;
	}
	@Override
	public final void onClick(View v) {
		Toast.makeText(task.activity.getApplicationContext(),
                task.activity.getString(R.string.X_Queued, task.activity.playlist.title),
                Toast.LENGTH_SHORT).show();
		PlaylistUtils.queuePlaylist(task.activity.getApplicationContext(),
				task.activity.playlist.id);
		task.activity.finish();
	}
}
