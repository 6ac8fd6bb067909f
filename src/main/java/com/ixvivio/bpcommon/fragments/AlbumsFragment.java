/*
 * Shows the genres in a ListView, in a big or small row layout. The adapter is filled from a
 * shared cache when the cache holds more than one entry; otherwise a GenreLoadTask loads the
 * genres in the background and writes them back into this fragment's adapter and list. A tap opens
 * a genre screen and a long press shows the genre menu. Static fields keep the scroll position
 * across instances: onPause stores it, and both onActivityCreated and the load task restore it.
 * onDestroy cancels a load that is still running.
 */
package com.ixvivio.bpcommon.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ixvivio.bpcommon.activity.GenreActivity;
import com.ixvivio.bpcommon.adapter.GenreAdapter;
import com.ixvivio.bpcommon.model.Genre;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

@SuppressLint("NewApi")
public final class AlbumsFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	/**
	 * Package-visible because GenreLoadTask fills it and scrolls listView when its load ends.
	 */
	GenreAdapter adapter;
	ListView listView;
	private AsyncTask loadTask;
	
	/**
	 * Static, so the first visible row and its pixel offset outlive the fragment instance. Both
	 * start at 0, which is the top of the list.
	 */
	static int savedPosition = 0, savedOffset = 0;
    
	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_albums, container, false);
	}
	   
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {		
		// 2 selects the big row layout and 1 the small one. The branches below can only ever
		// produce one of these two values.
		int viewType = 2;
		listView = (ListView) getView().findViewById(R.id.list_albums);		
		// Grid or list?
		if(AppUtils.isExBuild) {
			if(getArguments() != null) {
				// A "size" of 0 falls back to 2. getInt also returns 0 when the key is missing, so
				// a bundle without "size" gets 2 as well.
				viewType = getArguments().getInt("size");
				if(viewType == 0)
					viewType = 2;
			}
		} else {
			// The stored preference decides here: "Big List" gives 2 and any other value gives 1.
			// When nothing is stored, the default depends on AppUtils.hasJellyBean.
			viewType = 
					PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("genre_viewtype",
							AppUtils.hasJellyBean ? "Big List" : "Small List").equals("Big List") ? 2 : 1;
		}			
		
		// An adapter that already holds items is kept, so the list is not reloaded when the view
		// is created again over the same instance.
		if(adapter == null || adapter.isEmpty()) {
			adapter = new GenreAdapter(getActivity(), viewType);
			// The cache is used only when it holds at least two entries. With zero or one entry,
			// the spinner is shown and the genres are loaded again.
			if(TrackUtils.albumCache != null && TrackUtils.albumCache.get() != null && TrackUtils.albumCache.get().length > 1) {
				adapter.setSongs(TrackUtils.albumCache.get());
			} else {
				ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress_albumloading);
				if(progress != null)
					progress.setVisibility(View.VISIBLE);
				// The returned task is kept so that onDestroy can cancel it.
				loadTask = new GenreLoadTask(this).executeOnExecutor(AppUtils.backgroundExecutor, (Void)null);
			}		
		}
		
		listView.setAdapter(adapter);
		listView.setSmoothScrollbarEnabled(AppUtils.hasJellyBean);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// Restores the saved scroll position, which is still (0, 0) until some pause has stored
		// one.
		listView.setSelectionFromTop(savedPosition, savedOffset);
		
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final void onDestroy() {
		if(loadTask != null)
			loadTask.cancel(true);
		super.onDestroy();
	}
		
	@Override
	public final boolean onItemLongClick(final AdapterView<?> parent, View view, int position,
			long id) {
		Genre album = adapter.getSong(position); 
		DialogHelper.showGenreMenu(album, getActivity());
		return true;
	}
	
	@Override
	public final void onPause() {
		// The list may have no views yet at this point. Any error is swallowed so that the pause
		// still reaches super.
		try {
			savedPosition = listView.getFirstVisiblePosition();
			View currentFirst = listView.getChildAt(0);
			savedOffset = (currentFirst == null) ? 0 : currentFirst.getTop();
		} catch(Throwable ner) {
		}
		
		super.onPause();
	}
		
	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Genre album = adapter.getSong(position);
		FragmentActivity mainActivity = getActivity();
		if(mainActivity == null)
			return;

		// A null item shows an alert instead of opening a screen. Earlier notices are cancelled
		// first, so only one is on screen at a time.
		if(album == null) {
			Crouton.cancelAllCroutons();
			Crouton.showText(mainActivity, R.string.Genre_not_found, Style.ALERT);
		} else {
			Intent intent = new Intent(mainActivity, GenreActivity.class);
			intent.putExtra("Genre" , album);
			// Started through the hosting activity with request code 422, so that activity
			// receives the result.
			mainActivity.startActivityForResult(intent, 422);
			mainActivity.overridePendingTransition(com.dd.sdk.R.dimen.abc_search_view_preferred_height, 0);
		}
	}
	
}
