/*
 * Shows a grid of media categories, opens one on tap and shows its menu on long press, and toggles
 * selection instead while an action mode is active. onActivityCreated sets the column count, wires
 * the listeners, builds the adapter through loadAdapter and then restores the scroll position.
 * loadAdapter fills the adapter from the cached list or starts ContentLoadTask. refreshAdapter
 * rebuilds it from ArtistUtils.loadArtists and keeps the old grid size. The first visible position
 * sits in a static field that onPause writes and restoreScrollPosition reads. onDestroy cancels
 * the load, ends selection and recycles the visible item images.
 */
package com.ixvivio.bpcommon.fragments;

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

import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.adapter.BaseGridAdapter;
import com.ixvivio.bpcommon.adapter.GridViewHolder;
import com.ixvivio.bpcommon.model.MediaCategory;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ArtistUtils;
import com.ixvivio.bpcommon.util.ListIndex;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.view.GridSizeUtils;
import com.ms.pluto.player.R;

public final class AlbumGridFragment2 extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	public BaseGridAdapter albumAdapter;
	public GridView gridView;
	/**
	 * A non-null value means selection mode, which onItemClick and refreshAdapter check before
	 * acting.
	 */
	@Nullable
	public ActionMode actionMode;
	ProgressBar loadingBar;

	/**
	 * Built in the constructor with this fragment, so it exists before any view does.
	 */
	public AbsListView.MultiChoiceModeListener choiceListener;

	/**
	 * Static, so every instance shares it: a new fragment restores the position the last paused
	 * one saved.
	 */
	private static int savedPosition = 0;

	private AsyncTask loadTask;

	public AlbumGridFragment2() {
		choiceListener = new ContentChoiceListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_base_grid, container, false);
	}

	/**
	 * Needs gridView to be set, because restoreScrollPosition runs even when there is no adapter
	 * to rebuild.
	 */
	public void refreshAdapter() {
		// Selection mode ends and the selection is cleared before the adapter is replaced, so no
		// checked positions carry over into the new list.
		if (actionMode != null)
			actionMode.finish();
		if (albumAdapter != null) {
			
			SparseBooleanArray selectedItems = albumAdapter.getSelectedItems();
			if(selectedItems != null)
			selectedItems.clear();		
			
			// The new adapter takes the old adapter's gridSize, so the item size stays the same
			// across a refresh.
			albumAdapter = new BaseGridAdapter(getActivity(),  ArtistUtils.loadArtists(getActivity(), true),
					albumAdapter.gridSize);
			gridView.setAdapter(albumAdapter);
		}
		restoreScrollPosition();
	}

	public boolean hasActionMode() {
		return actionMode != null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		gridView = (GridView) getView().findViewById(R.id.gridview_album);

		// Bounds are 3 to 4 columns on a tablet layout and 2 to 3 otherwise, and GridSizeUtils
		// chooses within them by the "Artist" key and the orientation. Other builds keep the
		// layout's column count.
		if (AppUtils.isExBuild) {
			final boolean isTabletLayout = AppSettings.isTabletLayout(getActivity());
			int min = isTabletLayout ? 3 : 2, max = isTabletLayout ? 4 : 3;
			int gridSize = GridSizeUtils.getGridSize(getActivity(), "Artist", min, max,
					getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
			gridView.setNumColumns(gridSize);
		}

		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);

		// An adapter that already holds items is reused, so coming back to the fragment does not
		// load again.
		if (albumAdapter == null || albumAdapter.isEmpty()) {
			loadAdapter();
		}

		// This runs after loadAdapter, so the grid gets the new adapter even while it is still
		// empty and the task is running.
		gridView.setAdapter(albumAdapter);
		restoreScrollPosition();
		super.onActivityCreated(savedInstanceState);
	}

	public final void loadAdapter() {
		// Bundle.getInt returns 0 for a missing key. So with no "size" argument, or on a non-ex
		// build, the size ends up 1.
		int gridSize = AppUtils.isExBuild && getArguments() != null ? getArguments().getInt("size") : 1;
		if (gridSize == 0)
			gridSize = 1;

		// Use the cached list at once if it is still available:
		if (TrackUtils.folderCache != null && TrackUtils.folderCache.get() != null) {
			albumAdapter = new BaseGridAdapter(getActivity(), TrackUtils.folderCache.get(),
					gridSize);
		} else {
			// The adapter starts from null data, and ContentLoadTask runs after it is created.
			albumAdapter = new BaseGridAdapter(getActivity(), null, gridSize);
			if (!AppUtils.hasJellyBean) {
				loadingBar = (ProgressBar) getView().findViewById(R.id.progress_albumgridloading);
				if (loadingBar != null)
					loadingBar.setVisibility(View.VISIBLE);
			}
			// The task is kept so that onDestroy can cancel it.
			loadTask = new ContentLoadTask(this).execute((Void)null);
		}
	}

	public final void restoreScrollPosition() {
		gridView.setSelection(savedPosition);
	}

	@Override
	public void onPause() {		
		saveScrollPosition();
		super.onPause();
	}
		
	/**
	 * Any Throwable is ignored, for example when gridView was never set, and the last saved
	 * position stays.
	 */
	public final void saveScrollPosition() {
		try{ // Save ref to first visible elements position for when we return
			savedPosition = gridView.getFirstVisiblePosition();
		} catch(Throwable t) {
		}
	}
	
	@Override
	public void onDestroy() {
		// cancel(false) does not interrupt work that is already running; it only marks the task as
		// cancelled.
		if(loadTask != null)
			loadTask.cancel(false);
		
		if (actionMode != null) {
			actionMode.finish();
			actionMode = null;
		}

		// Recycle the images of the visible grid items:
		for (int i = 0; i < gridView.getChildCount(); i++) {
			View v = gridView.getChildAt(i);

			Object holderTag = v.getTag();
			if (holderTag == null || !(holderTag instanceof GridViewHolder))
				continue;

			GridViewHolder holder = (GridViewHolder) holderTag;
			if (holder.image != null)
				holder.image.recycle();

		}

		super.onDestroy();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
		// Returning false leaves the long press unconsumed when there is no adapter.
		if (albumAdapter == null)
			return false;

		MediaCategory album = albumAdapter.getCategory(position);
		DialogHelper.showArtistMenu(album, getActivity());
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		if (albumAdapter == null)
			return;

		// The toggle flips the stored state. Say position 5 is selected: get returns true,
		// isChecked becomes false, and the entry is deleted. An unselected position reads false by
		// default and is put as true.
		if (hasActionMode()) {
			SparseBooleanArray selectedIds = albumAdapter.getSelectedItems();
			if(selectedIds != null){
				boolean isChecked =! selectedIds.get(position); //Invert result
				if(!isChecked){
					selectedIds.delete(position);				
				} else {
					selectedIds.put(position, true);
				}
					
				gridView.setItemChecked(position, isChecked);
				albumAdapter.notifyDataSetChanged();
			}
			// The title shows the grid's own checked count, not the size of the adapter's
			// selection array.
			if (actionMode != null)
				actionMode.setTitle(getString(R.string.X_selected, String.valueOf(gridView.getCheckedItemCount())));
		} else {
			MediaCategory album = albumAdapter.getCategory(position);
			NavigationHelper.openArtist(album, getActivity());
		}
	}
}
