/*
 * Shows the artist entries of a ListIndex in a ListView. A click opens an artist, a long click
 * shows the artist menu, and AlbumsChoiceListener handles multi-select. onActivityCreated wires
 * the list and either builds the adapter from TrackUtils.folderCache or starts ArtistIndexLoadTask
 * through loadAlbums. Selection actions rebuild the adapter through resetAdapter. The scroll
 * position lives in static fields that are saved on pause and before adapter swaps and restored
 * after them.
 */
package com.ixvivio.bpcommon.fragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.adapter.AlbumListAdapter;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.model.MediaCategory;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ArtistUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.ListIndex;
import com.ixvivio.bpcommon.util.TrackUtils;

import com.ms.pluto.player.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ConstantConditions") public final class AlbumsFragment5 extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	public ListView listView;
	@Nullable public AlbumListAdapter adapter;
	/**
	 * Static, so one scroll position is shared by every instance and outlives a single fragment.
	 */
	private static int savedTopOffset = 0;
	private static int savedFirstPosition = 0;
	@Nullable public ActionMode actionMode;
	public AbsListView.MultiChoiceModeListener choiceListener = new AlbumsChoiceListener(this);
	/**
	 * Kept so onDestroy can cancel a load that is still running.
	 */
	private AsyncTask loadTask;
	ProgressBar progressBar;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_albums, container, false);
	}

	public final void restoreScrollPosition() {
		listView.setSelectionFromTop(savedFirstPosition, savedTopOffset);
	}

	/** Finishes any active ActionMode and rebuilds the adapter */
	public final void resetAdapter() {
		if (actionMode != null) {
			// Finishing the mode also runs AlbumsChoiceListener.onDestroyActionMode, which clears
			// the choices and rebuilds the adapter itself.
			actionMode.finish();
		}

		// Nothing is rebuilt while the list still waits for its first load.
		if (adapter != null) {
			SparseBooleanArray checkedItems = adapter.getCheckedItems();
			if (checkedItems != null) {
				checkedItems.clear();
			}
			adapter = new AlbumListAdapter(getActivity(), ArtistUtils.loadArtists(getActivity(), true));
			listView.setAdapter(adapter);
		}
		restoreScrollPosition();
	}

	public final boolean isInActionMode() {
		return actionMode != null;
	}

	/**
	 * Collects the Artist at each position whose entry in the adapter's SparseBooleanArray is
	 * true, skipping false entries and non-Artist items. Returns null when the adapter has no
	 * checked array.
	 */
	@Nullable protected final List<Artist> getCheckedItems() {
		List<Artist> chosenGenres = null;
		SparseBooleanArray checkedItems = adapter.getCheckedItems();

		if (checkedItems != null && adapter != null) {
			chosenGenres = new ArrayList<>();
			for (int i = 0; i < checkedItems.size(); i++) {
				int apos = checkedItems.keyAt(i);
				if (checkedItems.get(apos)) {
					MediaCategory category = adapter.items[apos];
					if (category != null && category instanceof Artist) {
						chosenGenres.add((Artist) category);
					}
				}
			}
		}
		return chosenGenres;

	}

	@SuppressLint("NewApi") @Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		listView = (ListView) getView().findViewById(R.id.list_albums);
		listView.setSmoothScrollbarEnabled(AppUtils.hasJellyBean);

		listView.setOnItemClickListener(this);

		listView.setOnItemLongClickListener(this);

		// A non-empty adapter from an earlier call is reused without loading again.
		final boolean notLoadedYet = adapter == null || adapter.isEmpty();
		if (notLoadedYet) {
			// Use cache or begin new load
			SoftReference<ListIndex> indexCache = TrackUtils.folderCache;
			// The cache is a SoftReference, so the garbage collector may have reclaimed the index;
			// get() is checked before use.
			if (indexCache != null && indexCache.get() != null) {
				adapter = new AlbumListAdapter(getActivity(), indexCache.get());
			} else {
				loadAlbums();
			}
		}

		// The adapter can still be null here while ArtistIndexLoadTask runs.
		listView.setAdapter(adapter);
		listView.setFastScrollEnabled(true);
		restoreScrollPosition();
		super.onActivityCreated(savedInstanceState);
	}

	final void loadAlbums() {
		progressBar = (ProgressBar) getView().findViewById(R.id.progress_albumloading);
		if(progressBar != null) progressBar.setVisibility(View.VISIBLE);
		// The progress bar shown above stays referenced until onLoadingFinished.
		loadTask = new ArtistIndexLoadTask(this, (byte) 0).executeOnExecutor(AppUtils.backgroundExecutor, null);
	}

	/** The progress bar was hidden by the load; the reference is dropped. */
	final void onLoadingFinished() {
		progressBar = null;
	}

	@Override
	public final void onDestroy() {
		if(loadTask != null){
			// cancel(false) does not interrupt work already running; it only keeps onPostExecute
			// from being called.
			loadTask.cancel(false);
		}
		if (actionMode != null) {
			actionMode.finish();
		}
		super.onDestroy();
	}

	@Override
	public final void onPause() {
		saveScrollPosition();
		super.onPause();
	}

	final public void saveScrollPosition() {
		// Any exception is swallowed, such as a NullPointerException when listView is still null.
		// The saved values then stay as they were.
		try {
			savedFirstPosition = listView.getFirstVisiblePosition();
			View subview = listView.getChildAt(0);
			// The first child's top offset lets the restore put the row back exactly: first
			// position 12 with top -30 restores row 12 scrolled 30 pixels above the list's top
			// edge.
			savedTopOffset = subview != null ? subview.getTop() : 0;
		} catch (Throwable ignored) {}
	}

	@Override
	 public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter == null) {
			return;
		}
		if (isInActionMode()) {
			// The adapter's array is toggled together with the ListView's checked state.
			// Unchecking deletes the key rather than storing false, so clicking row 3 twice puts 3
			// -> true and then removes it.
			SparseBooleanArray checkedItems = adapter.getCheckedItems();
			if (checkedItems != null) {
				boolean newState = !checkedItems.get(position);
				if (!newState) {
					checkedItems.delete(position);
				} else {
					checkedItems.put(position, true);
				}
				listView.setItemChecked(position, newState);
				adapter.notifyDataSetChanged();
			}
			if (actionMode != null) {
				actionMode.setTitle(getString(R.string.X_selected, String.valueOf(listView.getCheckedItemCount())));
			}
		} else {
			MediaCategory item = adapter.items[position];
			if (item instanceof Artist) {
				NavigationHelper.openArtist((Artist) item, getActivity());
			}
		}
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		if (adapter == null) {
			return false;
		}

		MediaCategory item = adapter.items[position];
		if (item instanceof Artist) {
			DialogHelper.showArtistMenu((Artist) item, getActivity());
		}

		// The long press counts as handled whenever an adapter exists, even for a row that is not
		// an Artist.
		return true;
	}
}
