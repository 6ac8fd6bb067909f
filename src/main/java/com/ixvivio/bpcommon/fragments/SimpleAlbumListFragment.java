/*
 * Shows a mixed list of albums and artists from SongListAdapter4, using the same layout as the
 * album list. Items with type id 3 are handled as albums, for opening or for the album menu; every
 * other item is treated as an artist found by its title. The adapter is built only when it is
 * missing or empty, and it receives the progress bar. Scroll position is kept in static fields,
 * saved on pause and reapplied on creation. A result with request code 422 and RESULT_OK refreshes
 * the list and the host activity's UI.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.activity.MainActivityBase;
import com.ixvivio.bpcommon.adapter.SongListAdapter4;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ArtistUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ms.pluto.player.R;

public final class SimpleAlbumListFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private SongListAdapter4 adapter;
	private ListView listView;
	
	/**
	 * Static, so the position is shared by all instances and survives recreation of the fragment.
	 */
	private static int scrollPosition = 0;
	private static int scrollOffset = 0;
	
	/* UI METHODS */
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_albums, container, false);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		listView = (ListView) getView().findViewById(R.id.list_albums);
		listView.setSmoothScrollbarEnabled(AppUtils.hasJellyBean);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		
		ProgressBar progressBar = ((ProgressBar) getView().findViewById(R.id.progress_albumloading));
		
		// A populated adapter is kept across view recreation; a missing or empty one is replaced.
		if(adapter == null || adapter.isEmpty()){
			adapter = new SongListAdapter4(getActivity(), progressBar); 
		}
		
		listView.setAdapter(adapter);
		listView.setSelectionFromTop(scrollPosition, scrollOffset);
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView<?> arg0, View view, int pos,
			long arg3) {
		MediaItem i = adapter.getItemAt(pos);
		// Type id 3 marks an album, and the cast to Album relies on that.
		if(i.getTypeId() == 3) {
			DialogHelper.showAlbumMenu((Album) i, getActivity());
		}
		else
			DialogHelper.showArtistMenu(ArtistUtils.getArtistByName(i.title, getActivity()), 
					  getActivity());
		return true;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
		MediaItem i = adapter.getItemAt(pos);
		if(i.getTypeId() == 3)
			NavigationHelper.openAlbum((Album) i, getActivity());
		else
			NavigationHelper.openArtistByName(i.title, getActivity());
	}
	
	@Override
	public final void onPause() {
		try {
			scrollPosition = listView.getFirstVisiblePosition();
			View v = listView.getChildAt(0);
			// The offset is the first row's top edge, negative when it is partly scrolled off and
			// 0 with no rows; errors are swallowed so the pause still completes.
			scrollOffset = (v == null) ? 0 : v.getTop();
		} catch (Throwable e) {
		}
		super.onPause();
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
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
}
