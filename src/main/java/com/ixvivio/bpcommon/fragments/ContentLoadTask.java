/*
 * Loads the artist ListIndex off the UI thread for AlbumGridFragment2. Back on the UI thread, it
 * copies the index's arrays into the existing grid adapter and restores the scroll position.
 * AsyncTask makes result, written in doInBackground, visible in onPostExecute.
 */
package com.ixvivio.bpcommon.fragments;

import android.os.AsyncTask;
import android.util.SparseIntArray;
import android.view.View;

import com.ixvivio.bpcommon.adapter.BaseGridAdapter;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ArtistUtils;
import com.ixvivio.bpcommon.util.ListIndex;

final class ContentLoadTask extends AsyncTask<Void, Void, Void> {

	final AlbumGridFragment2 owner;
	
	ContentLoadTask(AlbumGridFragment2 gridLoadTask) {
		owner = gridLoadTask;
	}
	
	private ListIndex result;


	@Override
	protected final Void doInBackground(Void... params) {
		result = ArtistUtils.loadArtists(owner.getActivity(), true);

		return null;
	}

	@Override
	protected final void onPostExecute(Void unused) {
		// A detached fragment has no activity, so the result is dropped.
		if(owner.getActivity() == null){
			return;
		}
		// The loading bar is hidden here only when AppUtils.hasJellyBean is false.
		if (!AppUtils.hasJellyBean && owner.loadingBar != null) {
			owner.loadingBar.setVisibility(View.GONE);
		}
		// With no adapter to fill, the loaded index is discarded.
		if (owner.albumAdapter != null) {
			BaseGridAdapter adapter = owner.albumAdapter;
			ListIndex index = this.result;
			// A null index leaves the adapter with empty arrays rather than its old data.
			if (index != null) {
				adapter.artists = index.sections;
				adapter.sections = index.items;
				adapter.sectionPositions = index.positionIndex;
				adapter.positionSections = index.idIndex;
			} else {
				adapter.artists = new Artist[0];
				adapter.sections = new Object[0];
				adapter.sectionPositions = new SparseIntArray(0);
				adapter.positionSections = new SparseIntArray(0);
			}
			adapter.notifyDataSetChanged();
			owner.restoreScrollPosition();
		}
	}
}
