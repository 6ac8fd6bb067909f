/*
 * Loads the tracks of the fragment's artist in the background. The query depends on whether the
 * category is an Artist or an AlbumArtist. It puts a shuffle entry first and works out the track
 * count and total minutes for the header. It then passes the list to the song adapter on the main
 * thread, scrolling to the top first if the sort just changed.
 */
package com.ixvivio.bpcommon.fragments;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.AlbumArtist;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ArtistUtils;

import java.util.Iterator;
import java.util.List;

final class ArtistTracksLoadTask extends AsyncTask<Void, Void, Void> {
	private List tracks;
	final TracksFragment owner;

	private ArtistTracksLoadTask(TracksFragment owner) {
		this.owner = owner;
	}

	ArtistTracksLoadTask(TracksFragment owner, byte unused) {
		this(owner);
	}

	@Override
	protected final Void doInBackground(Void[] params) {
		FragmentActivity activity = this.owner.getActivity();
		// A missing artist, a detached fragment or any other MediaCategory subtype leaves tracks
		// null.
		if(this.owner.artist != null && activity != null) {
			if(this.owner.artist instanceof Artist) {
				this.tracks = ArtistUtils.getArtistTracks(this.owner.artist.id, this.owner.getActivity());
			} else if(this.owner.artist instanceof AlbumArtist) {
				this.tracks = AudioLibraryDatabase.getAlbumArtistTracks(this.owner.getActivity(), this.owner.artist.id);
			}

			if(this.tracks != null && !this.tracks.isEmpty()) {
				// The shuffle entry sits at index 0. That is why trackCount subtracts one and why
				// the fragment treats list index 0 as play-all.
				this.tracks.add(0, Track.shuffleTrack);
				this.owner.trackCount = this.tracks.size() - 1;
				int totalDuration = 0;

				for(Iterator iterator = this.tracks.iterator(); iterator.hasNext(); totalDuration += ((Track)iterator.next()).durationMs) {
					;
				}

				// Whole minutes by integer division, e.g. 185000 ms gives 3.
				this.owner.durationMinutes = totalDuration / 60000;
			}
		}

		return null;
	}

	@Override
	protected final void onPostExecute(Void result) {
		if(this.owner.getActivity() != null && this.owner.getView() != null) {
			// sortChanged is set by a sort choice. The list jumps to the top once, and the flag is
			// cleared so later reloads keep their position.
			if(this.owner.sortChanged) {
				this.owner.sortChanged = false;
				AppUtils.scrollListToTop(this.owner.listView, this.owner.getActivity());
			}

			if(this.tracks != null && !this.tracks.isEmpty()) {
				this.owner.updateTrackInfo();
			}

			this.owner.songAdapter.setSongs(this.tracks);
			this.owner.listView.setFastScrollEnabled(true);
			super.onPostExecute(result);
			if(this.owner.progressBar != null) {
				this.owner.progressBar.setVisibility(8);
			}

		}
	}
}
