/*
 * Fetches the albums for ArtistAlbumsFragment2's artist in the background and hands them to that
 * fragment's existing adapter on the UI thread. fetchAlbums picks the source by the artist's type
 * and logs failures through AppUtils, which leaves the list null. onPostExecute turns a null list
 * into an empty one, refreshes the adapter and the fast scroller, and hides the progress bar, as
 * long as the fragment still has its activity and view.
 */
package com.ixvivio.bpcommon.fragments;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.AlbumArtist;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.model.MediaCategory;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ArtistUtils;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

final class ArtistAlbumsLoadTask extends AsyncTask<Void, Void, Void> {

	final ArtistAlbumsFragment2 fragment;

	/**
	 * Written on the background thread and read in onPostExecute.
	 */
	private List<MediaCategory> albums;

	ArtistAlbumsLoadTask(ArtistAlbumsFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... args) {
		fetchAlbums();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		// A fragment that lost its activity or view is left alone, and the fetched list is
		// dropped.
		if (fragment.getActivity() == null || fragment.getView() == null)
			return;

		// A null result becomes an empty list, so the adapter never receives null, for example
		// after a failed lookup.
		fragment.adapter.albums = albums == null ? new ArrayList<MediaCategory>(0) : albums;
		fragment.adapter.notifyDataSetChanged();
		// Fast scroll is enabled again after the data changes.
		fragment.listView.setFastScrollEnabled(true);

		if (fragment.getView() != null) {
			ProgressBar progr = (ProgressBar) fragment.getView().findViewById(R.id.progress_albumloading);
			if (progr != null)
				progr.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}

	private Void fetchAlbums() {
		// With no artist, nothing is fetched and albums stays null.
		if (fragment.artist != null) {
			try {
				if (fragment.artist instanceof Artist) {
					albums = ArtistUtils.getArtistAlbums(fragment.artist.id, fragment.getActivity());
				} else if (fragment.artist instanceof AlbumArtist) {
					albums = AudioLibraryDatabase.getAlbumArtistAlbums(fragment.getActivity(), fragment.artist.id);
				}
			} catch (Throwable t) {
				AppUtils.logException(t);
			}
			if (isCancelled()) {
			}
		}
		return null;
	}
}
