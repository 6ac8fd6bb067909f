/*
 * Shows the album library as a list with tap-to-open, a long-press menu and multi-select bulk
 * actions. On creation it reuses an adapter that already has items. Otherwise it builds one from
 * the artist cache when the cache has more than three entries, or starts AlbumListLoadTask to fill
 * an empty adapter off the main thread. Scroll position lives in static fields, so it outlives
 * each instance; it is saved on pause and around adapter swaps. Checked rows are tracked both in
 * the adapter's sparse array and in the ListView, and the action-mode listener and callbacks in
 * this package change the public fields directly.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.Intent;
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
import android.widget.RelativeLayout;

import com.ixvivio.blackplayer.helper.LayoutHelper;
import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.activity.MainActivityBase;
import com.ixvivio.bpcommon.adapter.AlbumListAdapter;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.ItemIndex;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

public final class AlbumListFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	public AlbumListAdapter adapter;
	public ListView listView;
	/**
	 * Cleared by the action-mode listener when the mode ends; click handling and isActionMode
	 * treat null as meaning no selection is in progress.
	 */
	@Nullable
	public ActionMode actionMode;
	ProgressBar progressBar;
	
	private AsyncTask loadTask;
	
	public AbsListView.MultiChoiceModeListener multiChoiceListener = new AlbumActionModeListener(this);
	
	/**
	 * Static, so the last position survives recreation of the fragment and is applied to whichever
	 * instance is created next.
	 */
	private static int scrollPosition = 0;
	private static int scrollOffset = 0;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_albums, container, false);
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		listView = (ListView) getView().findViewById(R.id.list_albums);
		listView.setSmoothScrollbarEnabled(AppUtils.hasJellyBean);
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		
		// A cache with three or fewer entries is not used: for example, a cache of 3 entries falls
		// through to startLoading, while 4 entries build the adapter at once.
		if(adapter == null || adapter.isEmpty()){
			if(TrackUtils.artistCache != null 
					&& TrackUtils.artistCache.get() != null 
					&& TrackUtils.artistCache.get().entries.size() > 3){
				adapter = new AlbumListAdapter(getActivity(), 
						TrackUtils.artistCache.get());
			}
			else startLoading();
		}
	
		listView.setAdapter(adapter);
		// Applied right away, even when the adapter is still empty while loading.
		listView.setSelectionFromTop(scrollPosition, scrollOffset);
		
		if(AppSettings.isTrialExpired(getActivity())){
			RelativeLayout mainLayout = (RelativeLayout)getView().findViewById(R.id.library_root);
			LayoutHelper.attach(getActivity(), mainLayout, listView, 1);
		}
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Replaces the adapter with an empty one and starts the background load; callers must attach
	 * the adapter field to the list themselves, and the task later fills whatever adapter the
	 * field holds when it finishes. Needs getView() to be non-null.
	 */
	final void startLoading(){
		progressBar  = (ProgressBar) getView().findViewById(R.id.progress_albumloading);
		if(progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
		
		adapter = new AlbumListAdapter(getActivity(), false, new ArrayList(0));
		loadTask = new AlbumListLoadTask(this, getActivity().getApplicationContext())
			.executeOnExecutor(AppUtils.backgroundExecutor, new Void[]{null});
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> arg0, View view, int pos,
			long arg3) {
		Album a = adapter.getAlbum(pos);
		DialogHelper.showAlbumMenu(a, getActivity());
		return true;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
		if(isActionMode()){
			android.util.SparseBooleanArray sp = adapter.getCheckedItems();
			if(sp != null){
				// b is the new state for the row. An already checked position is deleted from the
				// array rather than set to false, so the array holds only checked rows; tapping
				// row 4 twice adds and then removes key 4.
				boolean b = !sp.get(pos);
				if(!b) // Unselect
					sp.delete(pos);
				else sp.put(pos, true);
				// Mirrors the change into the ListView so that getCheckedItemCount, used for the
				// title, stays in step.
				this.listView.setItemChecked(pos, b);
				adapter.notifyDataSetChanged();
			}
			if(actionMode != null)
				actionMode.setTitle(getString(R.string.X_selected
						,String.valueOf(listView.getCheckedItemCount())));
		}
		else NavigationHelper.openAlbum(adapter.getAlbum(pos), getActivity());
	}
	
	@Override
	public final void onDestroy() {
		// cancel(false) does not interrupt a load that is already running, but AsyncTask then
		// skips onPostExecute, so the task does not touch this fragment's views afterwards.
		if(loadTask != null) loadTask.cancel(false);
		loadTask = null;
		if(actionMode != null) actionMode.finish();
		
		if(AppSettings.isTrialExpired(getActivity())){
			try {
				MainActivityBase main = (MainActivityBase) getActivity();
		        View layoutView = main.createFragments();
		        
		        if(layoutView != null){
		        	ViewGroup p = (ViewGroup) layoutView.getParent();
		        	if(p != null)
		        		p.removeView(layoutView);
		        }
			}
			catch (Throwable t) {
				AppUtils.logException(t);
			}
		}
		super.onDestroy();
	}
	
	@Override
	public final void onPause() {
		try {
			scrollPosition = listView.getFirstVisiblePosition();
			View v = listView.getChildAt(0);
			// The offset is the first row's top edge, which is negative when that row is partly
			// scrolled off; with no rows it is 0. Any error, such as the list not existing yet, is
			// swallowed so the pause still completes.
			scrollOffset = (v == null) ? 0 : v.getTop();
		} catch (Throwable e) {
		}
		super.onPause();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 422 with RESULT_OK refreshes the list and the host UI; every result is
		// still passed to super.
		if(requestCode == 422){
			if(resultCode == android.app.Activity.RESULT_OK){
				if(adapter != null)
					adapter.notifyDataSetChanged();
				
				if(getActivity() instanceof MainActivityBase)
					((MainActivityBase) getActivity()).reloadUI();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public final boolean isActionMode(){
		return actionMode != null;
	}
	
	@Nullable
	protected final List getSelectedItems(){
		List<Album> list = null;
		android.util.SparseBooleanArray checkedItems = this.adapter.getCheckedItems();
		if(checkedItems != null && adapter != null){
			list = new ArrayList<Album>();
			for(int i = 0; i < checkedItems.size(); i++){
				final int pos = checkedItems.keyAt(i);
				if(checkedItems.get(pos)){
					final Album a = adapter.getAlbum(pos);
					if(a != null)
						list.add(a);
				}
			}
		}
		return list;
	}
	
	
	/**
	 * Ends any action mode, clears the checked array and swaps in an adapter built from a fresh
	 * album lookup, then reapplies the saved scroll position. The scroll position is reapplied
	 * even when there was no adapter.
	 */
	public final void reloadAdapter(){
		if(actionMode != null)
			actionMode.finish();
		
		if(adapter != null){
			android.util.SparseBooleanArray checkedItems = this.adapter.getCheckedItems();
		    if (checkedItems != null) { checkedItems.clear(); }
		    
			adapter = new AlbumListAdapter(getActivity(), 
					AlbumLookup.getAlbums(getActivity()));
			listView.setAdapter(adapter);
		}
		restoreScrollPosition();
	}
	
	public final void restoreScrollPosition(){
		listView.setSelectionFromTop(scrollPosition, scrollOffset);
	}
	
	public final void saveScrollPosition(){
		try {
			scrollPosition = listView.getFirstVisiblePosition();
			View v = listView.getChildAt(0);
			scrollOffset = (v == null) ? 0 : v.getTop();
		} catch (Throwable e) {
		}
	}
}
