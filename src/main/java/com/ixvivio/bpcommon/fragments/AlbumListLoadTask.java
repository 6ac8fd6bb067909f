/*
 * Background loader for AlbumListFragment. doInBackground picks one of three album sources and
 * stores the index in a field. onPostExecute, on the main thread, hides the progress bar and hands
 * the index to whatever adapter the fragment holds at that moment. The task's own result is always
 * null; the data travels only through the albums field.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ItemIndex;

final class AlbumListLoadTask extends AsyncTask<Object, Object, Object> {
	final AlbumListFragment fragment;
	private ItemIndex albums;
	
	@Override
	protected final Object doInBackground(Object... params) {
		return loadAlbums();
	}
	
	@Override
	protected final void onPostExecute(Object o) {
		// With the fragment detached from its activity, the UI is left untouched.
		if(fragment.getActivity() == null) return;
		if(fragment.progressBar != null){
			fragment.progressBar.setVisibility(View.GONE);
			fragment.progressBar = null;
		}
		// When the load threw, albums is still null and is handed over as it is.
		fragment.adapter.setAlbumIndex(albums);
	}

	private Context context;
	
	public AlbumListLoadTask(AlbumListFragment frag, Context c) {
		this.fragment = frag;
		this.context = c;
	}
	
	private Void loadAlbums(){
        try{
			// The custom library database comes first; otherwise the static color filter flag
			// chooses the cached lookup over the filtered one. Both lookups honour the
			// merge-albums setting.
			if(AudioLibraryDatabase.isUseCustomAudioLib(fragment.getActivity()))
				albums = AudioLibraryDatabase.loadAlbumIndex(fragment.getActivity());
	        else if(AppUtils.useStaticColorFilter)
	        	albums = AlbumLookup.getAlbumsCached(context, AlbumLookup.isMergeAlbums(context));
	    	else
	    		albums = AlbumLookup.getAlbumsFiltered(context, true, AlbumLookup.isMergeAlbums(context));
        } catch(Exception e){
        	// The error is logged, and albums stays null.
        	Log.e("AlbumListLoadTask", "Failed to load album index", e);
        }
		return null;
	}
}
