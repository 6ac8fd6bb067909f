/*
 * Shows one artist's albums in a grid, taking the artist from the "Artist" argument and finishing
 * the host activity when that argument is missing. On first creation it starts a background
 * AlbumGridLoadTask and, on older Android versions, shows a progress bar. When an adapter already
 * exists, it reapplies the column count and reattaches the adapter. Taps open the album and long
 * presses show its menu; both do nothing while the adapter is null. reload, an override from the
 * base grid fragment, restarts the same load.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.adapter.AlbumGridAdapter;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.view.GridSizeUtils;
import com.ms.pluto.player.R;

public final class ArtistAlbumsFragment extends BaseGridFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	GridView gridView;
	@Nullable AlbumGridAdapter adapter;
	com.ixvivio.bpcommon.model.MediaCategory artist;
	
	private AsyncTask loadTask;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_base_grid, container, false);
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		gridView = (GridView) getView().findViewById(R.id.gridview_album);
		artist = (com.ixvivio.bpcommon.model.MediaCategory) getArguments().getSerializable("Artist");
		
		if(artist == null){
			getActivity().finish();
			// super is called on this path too, because the framework throws if a fragment skips
			// super.onActivityCreated.
			super.onActivityCreated(savedInstanceState);
		}
		else{
			if(adapter == null){
				// The progress bar is shown only below Lollipop MR1; from that version on, loading
				// runs without it.
				if(!AppUtils.hasLollipopMr1){
					final ProgressBar progressBar = ((ProgressBar) getView().findViewById(R.id.progress_albumgridloading));
					if(progressBar != null)
						progressBar.setVisibility(View.VISIBLE);
				}
				
				loadAlbums();
			}
			else {
				// p and l are the default column counts for portrait and landscape, passed to
				// GridSizeUtils under the "ArtistAlbum" key. A tablet gets 3 and 4; a phone gets 3
				// and 3 on Marshmallow or later, or 2 and 3 before that.
				if(AppUtils.isExBuild){
					int p, l;
					final boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
					final boolean tabletLayout = AppSettings.isTabletLayout(getActivity());
					if(tabletLayout){
						p = 3;
						l = 4;
					} else {
						if(AppUtils.hasMarshmallow){
							p = 3;
						} else {
							p = 2;
						}
						l = 3;
					}
					
					int gridSize = GridSizeUtils.getGridSize(getActivity(), "ArtistAlbum", p, l, portrait);
					gridView.setNumColumns(gridSize);
				}
				else if(!AppSettings.isTabletLayout(getActivity())){
					 if(AppUtils.hasMarshmallow){
						 gridView.setNumColumns(3);
					 }
				}
				
				gridView.setAdapter(adapter);
			}
			
			gridView.setSmoothScrollbarEnabled(true);
			gridView.setFastScrollEnabled(true);
			gridView.setScrollbarFadingEnabled(true);
			gridView.setOnItemClickListener(this);
			gridView.setOnItemLongClickListener(this);
			
			super.onActivityCreated(savedInstanceState);
		}
	}
	
	private void loadAlbums(){
		loadTask = new AlbumGridLoadTask(this)
			.executeOnExecutor(AppUtils.backgroundExecutor, new Void[] {null});
	}

	@Override
	public final void reload() {
		loadAlbums();
	}
	
	@Override public final void onDestroy() {
		// A running load is not interrupted, but AsyncTask then skips onPostExecute, so the grid
		// is not updated after destruction.
		if(loadTask != null) loadTask.cancel(false);
		super.onDestroy();
	}

	@Override public final void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		if(adapter != null)
			NavigationHelper.openAlbum(adapter.getAlbumAt(index), getActivity());
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		// Any exception from the lookup or the menu is swallowed; the method then returns false,
		// leaving the long press unhandled.
		try {
			if(adapter != null){
				Album a = adapter.getAlbumAt(pos);
				DialogHelper.showAlbumMenu(a, getActivity());
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
}
