/*
 * Shows the album library as a grid and handles taps on it. onActivityCreated builds the adapter
 * through loadAdapter, either from the shared artist cache or by starting an ArtistLoadTask while
 * a progress bar shows. Taps open an album, or toggle checks while an action mode exists, and long
 * presses open an album menu. The scroll position is kept in a static field: it is saved on pause
 * and reapplied whenever the grid is set up or its adapter is rebuilt.
 */
package com.ixvivio.bpcommon.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.blackplayer.helper.LayoutHelper;
import com.ixvivio.bpcommon.activity.MainActivityBase;
import com.ixvivio.bpcommon.adapter.AlbumGridAdapter;
import com.ixvivio.bpcommon.adapter.GridMaterialHolder;
import com.ixvivio.bpcommon.adapter.GridMediumHolder;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.view.GridSizeUtils;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

public final class AlbumGridFragment extends Fragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Static, so the first visible position outlives this fragment instance and is reapplied to
	 * the next one created in the same process; only saveScrollPosition writes it.
	 */
	private static int savedPosition;

	public AlbumGridAdapter adapter;
	public GridView gridView;
	ProgressBar progressBar;

	/**
	 * Non-null exactly while multi-select runs; isMultiSelectActive tests this field alone, and
	 * onDestroy finishes and clears it.
	 */
	@Nullable public ActionMode actionMode; 
	public AbsListView.MultiChoiceModeListener multiChoiceListener = new SelectionModeCallback(this);
	
	private AsyncTask loadTask;

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_base_grid, container, false);

	}

	@SuppressLint("NewApi")
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		// gridView must be set before loadAdapter, which sets the column count and may enable fast
		// scroll on it.
		gridView = (GridView) getView().findViewById(R.id.gridview_album);

		loadAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		gridView.setSelection(savedPosition);
		// The material style draws the selector over items and uses 3dp gaps, with 10dp extra
		// right padding to leave room for the outside-overlay scrollbar.
		if (AppSettings.isMaterialGridAlbumlist(getContext())) {
			gridView.setDrawSelectorOnTop(true);
			int spacing = AppUtils.dpToPx(3, getContext());
			gridView.setHorizontalSpacing(spacing);
			gridView.setVerticalSpacing(spacing);
			gridView.setPadding(0, spacing, AppUtils.dpToPx(10, getContext()), 0);

			gridView.setScrollBarStyle(GridView.SCROLLBARS_OUTSIDE_OVERLAY);
		}

		if (AppSettings.isTrialExpired(getActivity())) {
			LayoutHelper.attachToLayout(
					getActivity(),
					(RelativeLayout) getView().findViewById(R.id.library_root),
					gridView, 1);
		}
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Builds an adapter only when none exists or the current one is empty, so a filled adapter is
	 * kept across calls. Cached artist data is used when it has more than one entry; otherwise an
	 * empty adapter is created, the progress bar is shown and ArtistLoadTask is started for this
	 * fragment.
	 */
	final void loadAdapter() {
		if (AppUtils.isExBuild) {
			boolean mTablet = AppSettings.isTabletLayout(getActivity());
			int minColumns = 2;
			int maxColumns = 3;
			// Column bounds: a phone before Marshmallow gets 2 to 3, a phone on Marshmallow 3 to
			// 3, a tablet 3 to 4; the bounds go to GridSizeUtils together with whether the screen
			// is portrait.
			if (mTablet || AppUtils.hasMarshmallow) {
				minColumns++;
			}
			if (mTablet) {
				maxColumns++;
			}

			int columns = GridSizeUtils.getGridSize(getActivity(), "Album",
					minColumns, maxColumns,
					getResources()
							.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

			gridView.setNumColumns(columns);
			// Compact only on phones with more than two columns: 3 columns on a phone gives true,
			// 2 gives false, and tablets never get it.
			boolean compact = !mTablet && columns > 2;

			if (adapter == null || adapter.isEmpty()) {
				if (TrackUtils.artistCache != null
						&& TrackUtils.artistCache.get() != null
						&& TrackUtils.artistCache.get().entries.size() > 1) {
					adapter = new AlbumGridAdapter(getActivity(),
							TrackUtils.artistCache.get(), compact);
					gridView.setFastScrollEnabled(true);
				} else {
					adapter = new AlbumGridAdapter(getActivity(), compact);
					progressBar = (ProgressBar) getView().findViewById(
							R.id.progress_albumgridloading);
					progressBar.setVisibility(View.VISIBLE);
					loadTask = new ArtistLoadTask(this).execute(new Void[]{null});
				}
			}
		} else {
			// Other builds neither set a column count here nor use the compact layout.
			if (adapter == null || adapter.isEmpty()) {
				if (TrackUtils.artistCache != null
						&& TrackUtils.artistCache.get() != null
						&& TrackUtils.artistCache.get().entries.size() > 1) {
					adapter = new AlbumGridAdapter(getActivity(),
							TrackUtils.artistCache.get(), false);
					gridView.setFastScrollEnabled(true);
				} else {
					adapter = new AlbumGridAdapter(getActivity(), false);
					progressBar = (ProgressBar) getView().findViewById(
							R.id.progress_albumgridloading);
					progressBar.setVisibility(View.VISIBLE);
					loadTask = new ArtistLoadTask(this).execute(new Void[]{null});
				}
			}
		}
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view,
			int position, long id) {
		// While an action mode is active, a tap toggles the item's check instead of opening the
		// album.
		if (isMultiSelectActive()) {
			SparseBooleanArray checkedItems = adapter.getCheckedItems();
			if (checkedItems != null) {
				boolean value = !checkedItems.get(position);
				// Unchecking deletes the key rather than storing false, so the array holds only
				// checked positions; the grid's own check state is kept in step and the adapter
				// redrawn.
				if (!value) {
					checkedItems.delete(position);
				} else
					checkedItems.put(position, true);

				gridView.setItemChecked(position, value);
				adapter.notifyDataSetChanged();
			}

			if (actionMode != null) {
				// The title counts checks from the grid, not from the adapter's array.
				actionMode.setTitle(getString(R.string.X_selected, String.valueOf(gridView.getCheckedItemCount())));
			}
		} else {
			NavigationHelper.openAlbum(
					adapter.getAlbumAt(position),
					getActivity());
		}
	}

	@Override
	public final boolean onItemLongClick(AdapterView adapterView, View view,
			int position, long id) {
		DialogHelper.showAlbumMenu(adapter.getAlbumAt(position),
				getActivity());
		// Returning true consumes the long press so no click follows it.
		return true;
	}

	/**
	 * Ends any action mode and clears the checks before the adapter is rebuilt from AlbumLookup,
	 * so no stale positions stay checked against the new list; the compact flag is carried over
	 * from the old adapter.
	 */
	public final void refreshAdapter() {
		if (actionMode != null) {
			actionMode.finish();
		}
		if (adapter != null) {
			SparseBooleanArray checkedItems = adapter.getCheckedItems();
			if (checkedItems != null) {
				checkedItems.clear();
			}

			adapter = new AlbumGridAdapter(
					getActivity(),
					AlbumLookup.getAlbums(getActivity()), adapter.compact);
			gridView.setAdapter(adapter);
		}
		// Runs even when there is no adapter, reapplying the static position.
		restoreSelection();
	}

	/**
	 * Collects the albums at positions marked true in the adapter's check array, skipping
	 * positions whose album is null; returns null when the adapter has no check array.
	 */
	@Nullable
	protected final List<Album> getCheckedItems() {
		List<Album> results = null;
		SparseBooleanArray checkedItems = adapter.getCheckedItems();
		if (checkedItems != null && adapter != null) {
			results = new ArrayList<>();
			for (int i = 0; i < checkedItems.size(); i++) {
				int position = checkedItems.keyAt(i);
				if (checkedItems.get(position)) {
					Album a = adapter.getAlbumAt(position);
					if (a != null) {
						results.add(a);
					}
				}
			}
		}
		return results;
	}


	public final boolean isMultiSelectActive() {
		if (actionMode == null) {
			return false;
		}
		return true;
	}

	@Override
	public final void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		// Only a successful result for request code 422 refreshes the grid and, when the host is a
		// MainActivityBase, reloads the whole UI.
		if (requestCode == 422) {
			if (resultCode == Activity.RESULT_OK) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (getActivity() instanceof MainActivityBase) {
					((MainActivityBase) getActivity()).reloadUI();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onDestroy() {
		if (loadTask != null) {
			// cancel(false) does not interrupt a background pass already running; it only keeps
			// onPostExecute from being delivered.
			loadTask.cancel(false);
		}

		if (actionMode != null) {
			actionMode.finish();
			actionMode = null;
		}

		// Cancels image loads still pending in the holders of the grid cells attached now; any
		// error, such as a null gridView, is only logged so the rest of teardown still runs.
		try {
			for (int i = 0; i < gridView.getChildCount(); i++) {
				Object tag = gridView.getChildAt(i).getTag();
				if (tag == null) {
					continue;
				}
				if (tag instanceof GridMediumHolder) {
					GridMediumHolder holder = (GridMediumHolder) tag;
					if (holder.pendingLoad != null) {
						holder.pendingLoad.cancelIfPositionChanged(-1);
					}
				} else if (tag instanceof GridMaterialHolder) {
					GridMaterialHolder holder = (GridMaterialHolder) tag;
					if (holder.pendingLoad != null) {
						holder.pendingLoad.cancelIfPositionChanged(-1);
					}
				}
			}
		} catch (Throwable e) {
			AppUtils.logException(e);
		}

		// With an expired trial, the view returned by the activity's createFragments is detached
		// from its parent; any failure, including a host that is not a MainActivityBase, is
		// logged.
		if (AppSettings.isTrialExpired(getActivity())) {
			try {
				View v = ((MainActivityBase) getActivity()).createFragments();
				if (v != null) {
					ViewGroup parent = (ViewGroup) v.getParent();
					if (parent != null) {
						parent.removeView(v);
					}
				}
			} catch (Throwable e) {
				AppUtils.logException(e);
			}

		}

		super.onDestroy();
	}

	@Override
	public final void onPause() {
		saveScrollPosition();
		super.onPause();
	}

	public final void saveScrollPosition() {
		try {
			// Any failure, such as gridView still being null, leaves the earlier saved position in
			// place.
			savedPosition = gridView.getFirstVisiblePosition();
		} catch (Throwable e) {

		}
	}

	public final void restoreSelection() {
		if (gridView != null) {
			gridView.setSelection(savedPosition);
		}
	}
}
