/*
 * Click handler on the empty-playlist view that deletes the playlist and closes the screen if the
 * deletion succeeds.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;
import android.widget.Toast;

import com.ms.pluto.player.R;
import com.ixvivio.bpcommon.util.PlaylistUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class PlaylistDeleteClickListener implements View.OnClickListener {

	final LoadTracksTask loadTask;

	PlaylistDeleteClickListener(LoadTracksTask loadTask) {
		this.loadTask = loadTask;
	}

	public final void onClick(View view) {
		// On success the id becomes -1, a short toast names the playlist and the activity finishes
		// with RESULT_OK (-1). On failure any croutons already showing are cancelled before an
		// alert crouton reports it.
		if (PlaylistUtils.deletePlaylist(this.loadTask.activity, this.loadTask.activity.playlist)) {
			this.loadTask.activity.playlist.id = -1;
			Toast.makeText(this.loadTask.activity, this.loadTask.activity.getString(R.string.X_Deleted,
					this.loadTask.activity.playlist.title), 0).show();
			this.loadTask.activity.setResult(-1);
			this.loadTask.activity.finish();
		} else {
			Crouton.cancelAllCroutons();
			Crouton.makeText(this.loadTask.activity, R.string.Failed_to_Delete, Style.ALERT).show();
		}

	}

}
