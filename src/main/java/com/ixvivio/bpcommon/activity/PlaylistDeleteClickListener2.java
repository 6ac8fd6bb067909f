/*
 * Delete button listener. It deletes the task's playlist; on success it shows a toast, sets
 * RESULT_OK and closes the activity, and on failure it shows an alert crouton.
 */
package com.ixvivio.bpcommon.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.ms.pluto.player.R;
import com.ixvivio.bpcommon.util.PlaylistUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class PlaylistDeleteClickListener2 implements View.OnClickListener {
	final PlaylistInfoTask task;
	PlaylistDeleteClickListener2(PlaylistInfoTask playlistInfoTask) {
		super();
		this.task = playlistInfoTask;
	}

	@Override
	public final void onClick(View v) {
		if (PlaylistUtils.deletePlaylist(task.activity, task.activity.playlist)) {
            // The title is read after the id is reset, so the toast still names the deleted
            // playlist.
            task.activity.playlist.id = -1;
			Toast.makeText(task.activity, task.activity.getString(R.string.X_Deleted, task.activity.playlist.title),
					Toast.LENGTH_SHORT).show();
            task.activity.setResult(Activity.RESULT_OK);
			task.activity.finish();
		} else {
			// Any crouton already on screen is cancelled first, so only the failure alert stays.
			Crouton.cancelAllCroutons();
			Crouton.makeText(task.activity, R.string.Failed_to_Delete,
					Style.ALERT).show();
		}
		
	}
}
