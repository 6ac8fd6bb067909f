/*
 * Loads recently played tracks on a background thread for an AlbumsFragment3, then fills that
 * fragment's list. doInBackground asks for up to 30 tracks, or 100 once the fragment's static
 * loadAll flag is set, and puts a shuffle entry in front. onPostExecute runs on the UI thread and
 * hands the list to the fragment's adapter. It also hides the progress bar and shows a "no tracks"
 * message when nothing came back.
 */
package com.ixvivio.bpcommon.fragments;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.dd.sdk.R;
import com.ixvivio.bpcommon.adapter.SongListAdapter;
import com.ixvivio.bpcommon.database.TopListDatabase;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.Typefaces;

import java.util.ArrayList;
import java.util.List;

final class AlbumLoadTask2 extends AsyncTask<Void, Void, Void> {
	final AlbumsFragment3 f;
	AlbumLoadTask2(AlbumsFragment3 f) {
		this.f = f;
	}

	/**
	 * Written in doInBackground and read in onPostExecute. It stays null if the database is
	 * missing or the query throws.
	 */
	private List<Track> albums;
	
	@Override
	protected final Void doInBackground(Void... params) {
		try {
			TopListDatabase db = TopListDatabase.getInstance(f.getActivity());

			if(db != null){
				albums = db.getRecentTracks(AlbumsFragment3.loadAll ? 100 : 30, f.getActivity());
				
				// The shuffle entry is added only to a non-empty list. That keeps position 0 as
				// the shuffle row, which the fragment's click handler maps to play-all.
				if(albums != null && !albums.isEmpty()){
					albums.add(0, Track.shuffleTrack);
				}
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		return null;
	}
	
	@Override
	protected final void onPostExecute(Void result) {
		try {
			// Skips the update once the fragment has lost its activity, since its views and
			// adapter would belong to a screen that is gone.
			if(f.getActivity() == null || f.isDetached())
				return;
		
			if(f.adapter == null){
				f.adapter = new SongListAdapter(f.getActivity(), new ArrayList<Track>());
				f.listView.setAdapter(f.adapter);
			}
			
			f.adapter.setSongs(albums);	
	
			// The fragment shows the bar only before Jelly Bean, so it is hidden here under the
			// same check.
			if(f.progressBar != null && !AppUtils.hasJellyBean){
				f.progressBar.startAnimation(AnimationUtils.loadAnimation(f.getActivity(), 
						R.dimen.abc_edit_text_inset_bottom_material));
				f.progressBar.setVisibility(View.GONE);
			}
			
			// A null list covers a failed or missing database as well as an empty result.
			if(albums == null || albums.isEmpty()){
				TextView tv_info = (TextView) f.getView().findViewById(com.ms.pluto.player.R.id.tv_albums_info);
				tv_info.setTypeface(Typefaces.getRegularTypeface(f.getActivity()));
				tv_info.setText(com.ms.pluto.player.R.string.No_Tracks_Played);
				tv_info.setVisibility(View.VISIBLE);
				tv_info.startAnimation(AnimationUtils.loadAnimation(f.getActivity(), R.dimen.abc_dialog_fixed_height_major));
			}
		} catch (NullPointerException e) {}
	}
}
