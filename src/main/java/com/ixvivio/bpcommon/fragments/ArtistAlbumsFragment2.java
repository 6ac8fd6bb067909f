/*
 * Lists the albums of the artist passed in the "Artist" argument. The list is filled through an
 * AlbumYearAdapter that ArtistAlbumsLoadTask fills on the shared background executor. A tap opens
 * the album and a long press shows its menu. The first visible position and its pixel offset are
 * static and shared by every instance: onPause saves them and onActivityCreated restores them.
 * reloadData and onActivityResult let outside code refresh the list.
 */
package com.ixvivio.bpcommon.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.activity.MainActivityBase;
import com.ixvivio.bpcommon.adapter.AlbumYearAdapter;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.MediaCategory;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ms.pluto.player.R;

public final class ArtistAlbumsFragment2 extends BaseGridFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	/**
	 * Read by ArtistAlbumsLoadTask on its background thread to choose where the albums come from.
	 */
	MediaCategory artist;

	/**
	 * ArtistAlbumsLoadTask re-enables fast scroll on this list after it installs the data.
	 */
	ListView listView;

	AlbumYearAdapter adapter;

	/**
	 * Position is the adapter index of the first visible row. Offset is that row's top in pixels,
	 * so a row scrolled 30 pixels off the top is stored as -30.
	 */
	private static int savedPosition = 0, savedOffset = 0;

	private AsyncTask loadTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_albums, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		artist = (MediaCategory) getArguments().getSerializable("Artist");

		// Without an artist the host activity is closed. super is still called, because Fragment
		// requires onActivityCreated to call through.
		if (artist == null) {
			getActivity().finish();
			super.onActivityCreated(savedInstanceState);
			return;
		}
		listView = (ListView) getView().findViewById(R.id.list_albums);
		listView.setSmoothScrollbarEnabled(AppUtils.hasJellyBean);
		listView.setFastScrollEnabled(true);

		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		if (adapter == null || adapter.isEmpty()) {
			// The adapter must exist before the task starts, because onPostExecute writes its
			// albums field and notifies it.
			adapter = new AlbumYearAdapter(getActivity());
			loadAlbums();

			// The progress bar is shown only when hasLollipopMr1 is false; the task hides it when
			// it finishes.
			if (!AppUtils.hasLollipopMr1) {
				ProgressBar progr = (ProgressBar) getView().findViewById(R.id.progress_albumloading);
				if (progr != null)
					progr.setVisibility(View.VISIBLE);
			}
		}

		listView.setAdapter(adapter);
		// Both the index and the pixel offset are restored, so the same row comes back at the same
		// height.
		listView.setSelectionFromTop(savedPosition, savedOffset);

		super.onActivityCreated(savedInstanceState);
	}

	private void loadAlbums() {
		// Runs on AppUtils.backgroundExecutor. Each call replaces loadTask, so onDestroy cancels
		// only the latest task.
		loadTask = new ArtistAlbumsLoadTask(this).executeOnExecutor(AppUtils.backgroundExecutor, (Void)null);
	}

	@Override
	public void reloadData() {
		loadAlbums();
	}

	@Override
	public void onDestroy() {
		if (loadTask != null)
			loadTask.cancel(false);
		super.onDestroy();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
		Album album = adapter.getAlbum(position);
		DialogHelper.showAlbumMenu(album, getActivity());
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		Album album = adapter.getAlbum(position);
		NavigationHelper.openAlbum(album, getActivity());
	}

	/**
	 * Throwables are ignored, for example when listView was never set because there was no artist.
	 */
	@Override
	public void onPause() {
		try{ // Save ref to first visible elements position and offset for when we return
			savedPosition = listView.getFirstVisiblePosition();
			View v = listView.getChildAt(0);
			savedOffset = (v == null) ? 0 : v.getTop();
		} catch(Throwable t) {
		}
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 422 with RESULT_OK causes a refresh. The adapter is notified, and a
		// MainActivityBase host is also asked to reload its UI.
		if (requestCode == 422 && resultCode == Activity.RESULT_OK) {
			if (adapter != null)
				adapter.notifyDataSetChanged();

			if (getActivity() instanceof MainActivityBase)
				((MainActivityBase)getActivity()).reloadUI();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
