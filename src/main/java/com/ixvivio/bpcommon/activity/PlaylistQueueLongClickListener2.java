/*
 * Long-press counterpart of the play button: it shows the same queued toast, appends the playlist
 * through enqueuePlaylistLast, then closes the screen.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;
import android.widget.Toast;

import com.ms.pluto.player.R;
import com.ixvivio.bpcommon.util.PlaylistUtils;

final class PlaylistQueueLongClickListener2 implements View.OnLongClickListener {
	final PlaylistInfoTask task;
	
	PlaylistQueueLongClickListener2(PlaylistInfoTask playlistInfoTask) {
		super();
		this.task = playlistInfoTask;
	}

	@Override
	public final boolean onLongClick(View v) {
		Toast.makeText(task.activity.getApplicationContext(),
                task.activity.getString(R.string.X_Queued, task.activity.playlist.title),
                Toast.LENGTH_SHORT).show();
		PlaylistUtils.enqueuePlaylistLast(task.activity.getApplicationContext(),
				task.activity.playlist.id);
		task.activity.finish();
		// Returning true consumes the long press, so no normal click follows it.
		return true;
	}
}
