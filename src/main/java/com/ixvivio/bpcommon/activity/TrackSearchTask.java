/*
 * Searches tracks for the picker and marks those already in the playlist. doInBackground queries
 * either the custom library or the MediaStore with the escaped query. Only when the activity's
 * initialized flag is set does it also load the playlist's tracks and clear the flag.
 * onPostExecute then swaps the results into the adapter and toggles the empty-state text.
 */
package com.ixvivio.bpcommon.activity;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.PlaylistUtils;
import com.ixvivio.bpcommon.util.TrackUtils;

import java.util.ArrayList;
import java.util.List;

final class TrackSearchTask extends AsyncTask {
	final PlaylistAddingActivity activity;
	private List tracks;
	private List playlistTracks;

	private String query;

	TrackSearchTask(PlaylistAddingActivity activity, String query) {
		super();
		this.activity = activity;
		this.query = query;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The query is embedded in LIKE patterns below, so it is escaped once here and used by
		// both sources.
		query = AppUtils.escapeSqlTrimmed(query);

		if (AudioLibraryDatabase.isUseCustomAudioLib(activity)) {
			tracks = AudioLibraryDatabase.searchTracks(activity, query, false);
			if (activity.initialized) {
				playlistTracks = PlaylistUtils.getPlaylistTracks(activity, activity.playlist.id);
				// Clearing the flag means later searches, such as those triggered by typing, keep
				// the current selection instead of reloading it.
				activity.initialized = false;
			}
		} else {
			// Read tracks from MediaStore
			String TRACK_FILTER = TrackUtils.getTrackFilter(activity);
			boolean useFilter = TRACK_FILTER != null;

			// Modify the filter
			String filter = (useFilter ? TRACK_FILTER + " AND ( " : "")
					+ MediaStore.Audio.Media.TITLE + " LIKE ('%" + query + "%') " + "OR "
					+ MediaStore.Audio.Media.ARTIST + " LIKE ('%" + query + "%') " + "OR "
					+ MediaStore.Audio.Media.ALBUM + " LIKE ('%" + query + "%') ";
			// With base filter F and query abc, this gives "F AND ( title LIKE ('%abc%') OR artist
			// ... OR album ... )"; the closing parenthesis keeps the three ORs inside the AND.
			if (useFilter)
				filter += ")";

			String[] columns = { MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
					MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION,
					MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM,
					MediaStore.Audio.Media.TRACK };

			// Fetch tracks
			Cursor cursor = TrackUtils.queryTracks(activity,
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, filter,
					null, MediaStore.Audio.Media.TITLE_KEY);

			// A null cursor leaves tracks and playlistTracks unset, which onPostExecute treats as
			// an empty result and an unchanged selection.
			if (cursor != null) {
				// Create the track objects
				tracks = new ArrayList<>(cursor.getCount() + 1);
				Track t;
				while (cursor.moveToNext()) {
					// Arguments take columns by their indices in the columns array: id 0, data 3,
					// title 1, artist 2, duration 4, album 6, album id 5, track 7.
					t = new Track(cursor.getInt(0), cursor.getString(3),
							cursor.getString(1), cursor.getString(2),
							cursor.getInt(4), cursor.getString(6),
							cursor.getInt(5), cursor.getInt(7));
					tracks.add(t);
				}
				cursor.close();

				// Create list with tracks from the selected playlist
				if (activity.initialized) {
					playlistTracks = PlaylistUtils.getPlaylistTracks(activity, activity.playlist.id);
					activity.initialized = false;
				}
			}
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (tracks != null && !tracks.isEmpty()) {
			if (activity.infoText.getVisibility() != View.GONE) 
				activity.infoText.setVisibility(View.GONE);
		} else {
			if (activity.infoText.getVisibility() != View.VISIBLE) { 
				final AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
				anim.setDuration(240);
				activity.infoText.startAnimation(anim);
				activity.infoText.setVisibility(View.VISIBLE);
			}
		}
		
		// Load tracks into adapter
		activity.adapter.items = tracks != null ? tracks : new ArrayList(0);
		activity.adapter.notifyDataSetChanged();
		// selectedItems is replaced only when this run loaded the playlist's tracks; otherwise the
		// adapter keeps its earlier selection.
		if (playlistTracks != null) {
			activity.adapter.selectedItems = playlistTracks != null ? playlistTracks
					: new ArrayList();
		}

		// Hide loading progress when we're done
		if (activity.loadingProgress != null)
			if (activity.loadingProgress.getVisibility() != View.GONE) {
				activity.loadingProgress.setVisibility(View.GONE);
			}

	}

}
