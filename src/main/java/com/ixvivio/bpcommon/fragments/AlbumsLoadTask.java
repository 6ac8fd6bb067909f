/*
 * Loads the top-tracks list off the UI thread and then pushes it into the owning AlbumsFragment4.
 * The background step reads owner.footerDismissed to pick the row count. The UI step shows an
 * empty-state message, reveals the footer when the list is full, and hands the result to the
 * adapter.
 */
package com.ixvivio.bpcommon.fragments;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.ixvivio.bpcommon.adapter.TopListAdapter;
import com.ixvivio.bpcommon.database.TopListDatabase;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

final class AlbumsLoadTask extends AsyncTask {
	/**
	 * Written in doInBackground and read in onPostExecute; it stays null when the database
	 * instance is null or the query throws.
	 */
	private List albums;
	
	final AlbumsFragment4 owner;
	
	AlbumsLoadTask(AlbumsFragment4 owner){
		this.owner = owner;
	}
	
	@Override
	protected Void doInBackground(Object[] params) {
		return loadAlbums();
	}
	
	@Override
	protected void onPostExecute(Object nothing){
		// A null activity means the fragment has been detached, so no views are touched.
		if (owner.getActivity() != null) {
			if (owner.adapter == null) {
				owner.adapter = new TopListAdapter(
						owner.getActivity(), new ArrayList<>());
				owner.listView.setAdapter(owner.adapter);
			}
			// The empty case still falls through to setSongs, which then receives the null or
			// empty list.
			if (albums == null || albums.isEmpty()) {
				TextView txtInfo = (TextView) owner.getView().findViewById(
						R.id.tv_albums_info);
				txtInfo.setTypeface(Typefaces.getRegularTypeface(owner.getActivity()));
				txtInfo.setText(R.string.No_Tracks_Played);
				txtInfo.setVisibility(View.VISIBLE);
			} else if(!owner.footerDismissed){
				// With 25 rows requested, getting more than 24 back (for example exactly 25) means
				// the list may continue, so the "more" footer is shown.
				if(albums.size() > 24){
					owner.footerView.setVisibility(View.VISIBLE);
				}
			}
			owner.adapter.setSongs(albums);
			if (owner.progressBar != null) {
				owner.progressBar.setVisibility(ProgressBar.GONE);
			}
		}
	}
	
	private Void loadAlbums(){
		try {
			TopListDatabase tl = TopListDatabase
					.getInstance(owner.getActivity());
			if (tl != null) {
				// Before the footer is tapped the query asks for 25 rows; afterwards it asks for
				// 101.
				albums = tl.getTopTracks(
						owner.footerDismissed ? 101 : 25,
						owner.getActivity());
			}
		} catch (Exception e) {
			// Failures are only logged, so albums stays null and onPostExecute shows the
			// empty-state message.
			Crashlytics.logException(e);
		}
		return null;
	}
}
