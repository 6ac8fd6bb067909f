/*
 * Loads the artist index for AlbumsFragment5 in the background. On the main thread it then
 * installs an AlbumListAdapter over that index, enables fast scrolling and restores the saved
 * scroll position.
 */
package com.ixvivio.bpcommon.fragments;

import android.os.AsyncTask;

import com.ixvivio.bpcommon.adapter.AlbumListAdapter;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ArtistUtils;
import com.ixvivio.bpcommon.util.ListIndex;

final class ArtistIndexLoadTask extends AsyncTask<Void, Void, Void> {
	private ListIndex index;
	final AlbumsFragment5 owner;

	private ArtistIndexLoadTask(AlbumsFragment5 owner) {
		this.owner = owner;
	}

	ArtistIndexLoadTask(AlbumsFragment5 owner, byte unused) {
		this(owner);
	}

	@Override
	protected final Void doInBackground(Void[] params) {
		return this.loadIndex();
	}

	@Override
	protected final void onPostExecute(Void result) {
		// Nothing is shown once the fragment has lost its activity.
		if(this.owner.getActivity() != null) {
			if(this.owner.progressBar != null) {
				// onLoadingFinished is called only when the fragment has a progress bar.
				this.owner.progressBar.setVisibility(8);
				this.owner.onLoadingFinished();
			}

			this.owner.adapter = new AlbumListAdapter(this.owner.getActivity(), this.index);
			this.owner.listView.setAdapter(this.owner.adapter);
			this.owner.listView.setFastScrollEnabled(true);
			this.owner.restoreScrollPosition();
		}
	}

	@Override
	protected final void onPreExecute() {
	}

	private Void loadIndex() {
		try {
			// Any Throwable is logged and swallowed, and index then stays null when the adapter is
			// built.
			this.index = ArtistUtils.loadArtists(this.owner.getActivity(), true);
		} catch(Throwable e) {
			AppUtils.logException(e);
		}

		return null;
	}

	@Override
	protected final void onProgressUpdate(Void[] values) {
	}
}
