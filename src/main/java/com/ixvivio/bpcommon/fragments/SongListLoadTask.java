/*
 * Loads the song library for SongsFragment off the main thread and then updates its views.
 * doInBackground uses the custom library database when it is enabled. Otherwise it does a full
 * library load when the static color filter or blacklisting is on, or fetches the default library,
 * keeping the index in result. onPostExecute runs only while the fragment is attached and has a
 * view. It hides the progress bar, fills the adapter, restores the scroll position and fades the
 * list in once after a forced reload on KitKat and later. When nothing was loaded, it shows an
 * info text and a retry button.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.ItemIndex2;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ms.pluto.player.R;

final class SongListLoadTask extends AsyncTask<Object, Object, Object> {
	
	final SongsFragment fragment;
	ItemIndex2 result = null;
	
	private SongListLoadTask(SongsFragment frag){
		this.fragment = frag;
	}
	
	SongListLoadTask(SongsFragment frag, byte ignored){
		this(frag);
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		// Without an activity nothing is loaded, and result stays null.
		if(fragment.getActivity() == null) 
			return null;
		
		if(AudioLibraryDatabase.isUseCustomAudioLib(fragment.getActivity()))
			result = AudioLibraryDatabase.loadLibraryIndex(fragment.getActivity());
		else {
			Context c = fragment.getActivity().getApplicationContext();
			
			if(AppUtils.useStaticColorFilter || AppSettings.isBlacklistingEnabled(c)) {
				result = TrackUtils.loadLibrary(c);
			}
			else {
				// These two calls run before the fetch only when no track is playing.
				if(!fragment.checkTrackPlaying()){
					Track.randomValue();
					TrackUtils.getDefaultRatio();
				}
				result = TrackUtils.getLibrary(c);
			}
		}
		
		return null;
	}

	@Override
	protected final void onProgressUpdate(Object... values) {}
	
	@Override
	protected final void onPostExecute(Object o) {
		// If the fragment has no activity, is detached or has no view, the task touches no views.
		if(fragment.getActivity() == null || fragment.isDetached() || fragment.getView() == null) 
			return;
		
		final ProgressBar bar = (ProgressBar) fragment.getView().findViewById(R.id.progress_songlistloading);
		if(bar != null)
			bar.setVisibility(View.GONE);
		
		if(fragment.adapter != null){
			fragment.adapter.setData(result);
			fragment.restoreScrollPosition();
			
			if(AppUtils.hasKitKat && fragment.forceReload){
				// Cleared here so the fade-in runs once for each forced reload.
				fragment.forceReload = false;
				AppUtils.animateFadeIn(fragment.listView, fragment.getActivity());
			}
		}
		
		// A null index or one whose entries field is null counts as nothing loaded; an index with
		// an empty but non-null entry list does not show the retry UI.
		if(result == null || result.entries == null) {
			// Nothing loaded: show the info text and a retry button
			TextView info = (TextView) fragment.getView().findViewById(R.id.tv_songfragment_info);
			info.setTypeface(Typefaces.getRegularTypeface(fragment.getActivity()));
			info.setVisibility(View.VISIBLE);
			TextView retry = (TextView) fragment.getView().findViewById(R.id.tv_songfragment_retry);
			retry.setTypeface(Typefaces.getRegularTypeface(fragment.getActivity()));
			retry.setVisibility(View.VISIBLE);
			retry.setOnClickListener(new InfoRetryClickListener(fragment));
		}
	}
	
	@Override
	protected final void onPreExecute() {}
}
