/*
 * Fragment that lists recently played tracks. onActivityCreated starts an AlbumLoadTask2 when
 * there is no data yet. That task later writes back into the package-visible listView, adapter and
 * progressBar fields. Row 0 is the shuffle entry the task prepends, so a click there plays
 * everything, while other rows play one track or open its menu. While resumed, the fragment
 * listens to MusicController and redraws its rows when code 1 arrives.
 */
package com.ixvivio.bpcommon.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ms.pluto.player.R;
import com.ixvivio.bpcommon.adapter.SongListAdapter;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;

import java.util.ArrayList;

public final class AlbumsFragment3 extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, 
		AdapterView.OnItemLongClickListener, IntValueListener {
	ListView listView;
	SongListAdapter adapter;	
	ProgressBar progressBar;

	@Nullable
	private TextView footerView;
	
	/**
	 * Kept so onDestroy can cancel a load still in flight. A cancelled AsyncTask skips
	 * onPostExecute, so the task won't touch this fragment's views afterwards.
	 */
	private AsyncTask loadTask;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_albums, container, false);
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		// When views are re-created and the adapter already holds rows, the adapter is reused and
		// no new query runs. progressBar is only looked up on this path.
		if(adapter == null || adapter.isEmpty()){
			progressBar = (ProgressBar) getView().findViewById(R.id.progress_albumloading);
			if(!AppUtils.hasJellyBean){
				progressBar.setVisibility(View.VISIBLE);
			}
			
			adapter = new SongListAdapter(getActivity(), new ArrayList<Track>(0));

			loadTask = new AlbumLoadTask2(this).execute((Void) null);
		}
		
		listView = (ListView) getView().findViewById(R.id.list_albums);	
		listView.setAdapter(adapter);
		listView.setSmoothScrollbarEnabled(AppUtils.hasJellyBean);
		listView.setFastScrollEnabled(true);
		
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public final void onDestroy(){
		if(loadTask != null)
			loadTask.cancel(false);
		
		if(adapter != null){
			adapter.onRefresh();
		}
		
		super.onDestroy();
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the shuffle row added by AlbumLoadTask2.
		if(position == 0)
			TrackUtils.playAll(getActivity(), adapter, true);
		else
			TrackUtils.playTrackRange(getActivity(), adapter, position, 1);	
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if(adapter == null)
			return false;
		// Row 0 is the shuffle entry, so no menu is offered, and returning false leaves the long
		// click unhandled.
		if(position == 0){
			// Play All
		} else {
			final Track entry = adapter.getSong(position);
			DialogHelper.showTrackMenu(entry, getActivity(), null);
			return true;
		}
		return false;
	}
	/**
	 * This flag is static. Once the footer click sets it to true, every later load in the process,
	 * from any instance, asks for 100 tracks instead of 30.
	 */
	static boolean loadAll = false;
	@Override
	public final void onClick(View v) {
		if(v == footerView){
			if(footerView != null){
				loadAll = true;
				// 4 is View.INVISIBLE.
				footerView.setVisibility(4);
				// Reloads with the larger limit. The adapter's songs are replaced with the new
				// list when the task finishes.
				loadTask = new AlbumLoadTask2(this).execute((Void) null);
				try {
					listView.removeFooterView(footerView);
				} catch (Throwable t) {
					AppUtils.logException(t);					
				}
			}			
		}
	}

	@Override
	public final void onValue(int code) {
		// Only code 1 from MusicController triggers a redraw, and other codes are ignored.
		if(code == 1 && adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public final void onResume(){
		// Paired with the removal in onPause, so the controller holds this fragment only while it
		// is resumed.
		MusicController.getInstance().addListener(this);
		super.onResume();
	}
	@Override
	public final void onPause(){
		MusicController.getInstance().removeListener(this);
		super.onPause();
	}
}
