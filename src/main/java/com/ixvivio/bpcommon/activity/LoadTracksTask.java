/*
 * Loads a playlist's tracks off the main thread and then sets up the playlist screen from the
 * result. doInBackground reads the activity's playlist and stores the fetched list in a field,
 * which onPostExecute reads afterwards on the UI thread. A null or empty list shows the info text
 * with delete and add-tracks buttons. Otherwise a shuffle entry goes first and, if the setting
 * allows, the play and queue buttons appear. Either way the list is handed to the activity's
 * adapter and the progress bar is hidden.
 */
package com.ixvivio.bpcommon.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.ms.pluto.player.R;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.PlaylistUtils;
import com.ixvivio.bpcommon.util.Typefaces;

import java.util.List;

final class LoadTracksTask extends AsyncTask {
	/**
	 * Written by doInBackground and read by onPostExecute; stays null when the activity has no
	 * playlist.
	 */
	private List tracks;
	final PlaylistActivity activity;

	private LoadTracksTask(PlaylistActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is not used; this constructor only forwards to the private one.
	 */
	LoadTracksTask(PlaylistActivity activity, byte unused) {
		this(activity);
	}

	protected final Object doInBackground(Object[] params) {
		if (this.activity.playlist != null) {
			StringBuilder message = new StringBuilder("Getting Tracks for: ");
			message.append(this.activity.playlist.id);
			this.tracks = PlaylistUtils.getPlaylistTracks((Context) this.activity, (long) this.activity.playlist.id);
		}

		return null;
	}

	@SuppressLint("NewApi")
	protected final void onPostExecute(Object result) {
		// Null and empty both take this branch, so a missing playlist also gets the delete and
		// add-tracks buttons.
		if (this.tracks == null || this.tracks.isEmpty()) {
			TextView infoView = (TextView) this.activity.findViewById(R.id.tv_playlistactivity_info);
			infoView.setTypeface(Typefaces.getRegularTypeface(this.activity));
			infoView.setVisibility(0);
			Button deleteButton = (Button) this.activity.findViewById(R.id.tv_playlistactivity_delete);
			deleteButton.setTypeface(Typefaces.getRegularTypeface(this.activity));
			deleteButton.setVisibility(0);
			deleteButton.setOnClickListener(new PlaylistDeleteClickListener(this));
			Button addTracksButton = (Button) this.activity.findViewById(R.id.tv_playlistactivity_addTracks);
			addTracksButton.setTypeface(Typefaces.getRegularTypeface(this.activity));
			addTracksButton.setVisibility(0);
			addTracksButton.setOnClickListener(new PlaylistAddTracksClickListener(this));
		} else {
			// The shuffle entry at index 0 makes the adapter count one more than the track count.
			this.tracks.add(0, Track.shuffleTrack);
			this.activity.findViewById(R.id.tv_playlistactivity_info).setVisibility(8);
			this.activity.findViewById(R.id.tv_playlistactivity_addTracks).setVisibility(8);
			this.activity.findViewById(R.id.tv_playlistactivity_delete).setVisibility(8);
			if (AppSettings.isPlayqueueButtonsPlaylist(this.activity.getApplicationContext())) {
				View buttonsLayout = this.activity.findViewById(R.id.layout_playlistbuttons);
				buttonsLayout.setVisibility(0);
				AlphaAnimation animation = new AlphaAnimation(0.5F, 1.0F);
				animation.setDuration(250L);
				buttonsLayout.startAnimation(animation);

				TextView playView = (TextView) this.activity.findViewById(R.id.tv_playlistactivity_play);
				playView.setTypeface(Typefaces.getRegularTypeface(this.activity.getApplicationContext()));
				playView.setOnClickListener(new PlaylistPlayClickListener(this));
				playView.setOnLongClickListener(new PlaylistQueueLongClickListener(this));
				TextView queueView = (TextView) this.activity.findViewById(R.id.tv_playlistactivity_queue);
				queueView.setTypeface(Typefaces.getRegularTypeface(this.activity.getApplicationContext()));
				queueView.setOnClickListener(new PlaylistQueueClickListener(this));
			}
		}

		// tracks can be null here when the activity had no playlist.
		this.activity.adapter.setSongs(this.tracks);
		if (this.activity.progressBar3 != null) {
			this.activity.progressBar3.setVisibility(8);
		}

		// The count includes the shuffle row, so 50 tracks give 51 rows and keep the fast-scroll
		// thumb always shown, while 49 tracks give 50 and do not.
		if (this.activity.adapter.getCount() > 50) {
			this.activity.songList.setFastScrollAlwaysVisible(true);
		}

	}

}
