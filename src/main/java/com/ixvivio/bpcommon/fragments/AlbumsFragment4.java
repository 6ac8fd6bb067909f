/*
 * Shows a list of the most-played tracks and lets the user play them or open a track menu. The
 * fragment sets up the list and a hidden "more" footer, then starts an AlbumsLoadTask that fills
 * the adapter and reveals the footer when the first page is full. Tapping the footer sets the
 * static footerDismissed flag before starting a second load, so that load requests the larger
 * count. While resumed, the fragment is registered with MusicController and refreshes the rows
 * when told the value 1.
 */
package com.ixvivio.bpcommon.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivio.bpcommon.adapter.TopListAdapter;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;
import com.ms.pluto.player.R;

import java.util.ArrayList;

public final class AlbumsFragment4 extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IntValueListener {
	
	/**
	 * Static, so it is shared by every instance: once the footer is tapped, later fragments skip
	 * the footer and load the long list straight away.
	 */
	static boolean footerDismissed = false;
	private AsyncTask loadTask;

	TopListAdapter adapter;
	ListView listView;
	ProgressBar progressBar;
	TextView footerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_albums, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		adapter = new TopListAdapter(getActivity(),
				new ArrayList<>(0));
		// initialize views
		listView = (ListView) getView()
				.findViewById(R.id.list_albums);
		// The footer starts invisible and is only revealed by AlbumsLoadTask when the short query
		// returns more than 24 rows.
		if(!footerDismissed){
			footerView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.listitem_footersmall, null);
			footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(32, getActivity())));
			footerView.setTypeface(Typefaces.getRegularTypeface(getActivity()));
			footerView.setText(R.string.settings_more);
			footerView.setOnClickListener(this);
			footerView.setVisibility(View.INVISIBLE);
			listView.addFooterView(footerView);
		}

		listView.setSmoothScrollbarEnabled(AppUtils.hasJellyBean);
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(this);

		listView.setOnItemLongClickListener(this);

		// The loading spinner is only looked up and shown when AppUtils.hasJellyBean is false; on
		// other devices progressBar stays null and the task skips hiding it.
		if (!AppUtils.hasJellyBean) {
			progressBar = (ProgressBar) getView().findViewById(
					R.id.progress_albumloading);
			if (progressBar != null) {
				progressBar.setVisibility(ProgressBar.VISIBLE);
			}
		}

		listView.setAdapter(adapter);
		// The adapter is attached before the load starts so onPostExecute can fill it directly;
		// the task is kept so onDestroy can cancel it.
		loadTask = new AlbumsLoadTask(this).execute(new Void[]{null});
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// cancel(false) does not interrupt a query already running, but a cancelled AsyncTask does
		// not call onPostExecute, so the destroyed view is not touched.
		if (loadTask != null)
			loadTask.cancel(false);
		
		if (adapter != null)
			adapter.onRefresh();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		TrackUtils.playTrackRange(getActivity(), adapter, position, 0);
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		if (adapter == null)
			return false;
		// If the adapter is null the press is not consumed and no menu appears.
		DialogHelper.showTrackMenu(adapter
				.getSong(position), getActivity(), null);
		return true;
	}

	@Override
	public void onValue(int value) {
		// Only the value 1 triggers a redraw of the existing rows; other values are ignored.
		if (value == 1) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onResume() {
		// Registered in onResume and removed in onPause, so the fragment only receives values
		// while it is in the foreground.
		MusicController.getInstance().addListener(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		MusicController.getInstance().removeListener(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if(v == footerView){
			// The flag must be set before the new task starts, because loadAlbums reads it on the
			// background thread to choose 101 rows instead of 25.
			footerDismissed = true;
			footerView.setVisibility(View.INVISIBLE);
			loadTask = new AlbumsLoadTask(this).execute(new Void[]{null});
			try {
				listView.removeFooterView(footerView);
			} catch (Throwable e) {
				AppUtils.logException(e);
			}
		}
	}
}
