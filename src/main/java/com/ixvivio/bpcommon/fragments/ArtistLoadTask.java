/*
 * Runs the album lookup on a worker thread and passes the result through the albums field rather
 * than through the task's return value, which is always null. The completion step runs only while
 * the fragment still has an activity. It then hides the progress bar, fills the adapter if one
 * exists, re-enables fast scrolling on the grid and restores the saved selection.
 */
package com.ixvivio.bpcommon.fragments;

import android.os.AsyncTask;
import android.view.View;

import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.ItemIndex;

/**
 * Loads the filtered album index in the background and hands it to the AlbumGridFragment adapter.
 */
final class ArtistLoadTask extends AsyncTask<Object, Object, Object> {
	final AlbumGridFragment fragment;
	private ItemIndex albums;
	
	ArtistLoadTask(AlbumGridFragment f){
		this.fragment = f;
	}
	
	ArtistLoadTask(AlbumGridFragment f, byte ignored){
		this(f);
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		albums = AlbumLookup.getAlbumsFiltered(fragment.getActivity(), true, AlbumLookup.isMergeAlbums(fragment.getActivity()));
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object o) {
		if(fragment.getActivity() == null) return;
		if(fragment.progressBar != null)
			fragment.progressBar.setVisibility(View.GONE);
			
		if(fragment.adapter != null)
			fragment.adapter.setData(albums);
		
		fragment.gridView.setFastScrollEnabled(true);
		
		fragment.restoreSelection();
	}
	

}
