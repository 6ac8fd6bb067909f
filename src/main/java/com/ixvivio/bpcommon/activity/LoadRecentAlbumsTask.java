/*
 * Loads recently added albums on a background thread and hands them to the activity's adapter,
 * showing the progress view while it runs. If the query throws, the error is reported and albums
 * stays null, and setItems then receives that null.
 */
package com.ixvivio.bpcommon.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.TrackUtils;

import java.util.List;

final class LoadRecentAlbumsTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	private List albums;

	@Override
	protected final Void doInBackground(Void... params) {
		return loadAlbums();
	}
	
	public LoadRecentAlbumsTask(RecentAddedAlbumActivity loader, Context context) {
		this.activity = loader;
		this.context = context;
	}
	

	@Override
	protected final void onPostExecute(Void result) {
		// onLoadingFinished runs only when the activity has a progress view.
		if (activity.loadingProgress != null) {
			activity.loadingProgress.setVisibility(View.GONE);
			activity.onLoadingFinished();
		}

		activity.adapter.setItems(albums);
	}

	final RecentAddedAlbumActivity activity;

	@Override
	protected final void onPreExecute() {
		if (activity.loadingProgress != null) {
			activity.loadingProgress.setVisibility(View.VISIBLE);
		}
		super.onPreExecute();
	}

	private Void loadAlbums() {
		try {
			albums = TrackUtils.getRecentlyAddedAlbums(activity);
		}
		catch (Exception e) {
			AppUtils.reportError();
		}

		return null;
	}

}
