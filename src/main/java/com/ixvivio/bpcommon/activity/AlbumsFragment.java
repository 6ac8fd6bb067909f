/*
 * Shows one genre's tracks, albums or artists in a list, with the kind set by the "type" argument.
 * reloadAlbums starts an AlbumLoadTask, which installs the matching adapter into the public
 * adapter field; the click handlers then test that adapter's class to choose playback, navigation
 * or a context menu. Only the track list (type 0) registers with MusicController between onResume
 * and onPause and refreshes its rows when notified. At most one load task is live: starting a new
 * one or destroying the fragment cancels the old task and detaches it from this fragment.
 */
package com.ixvivio.bpcommon.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import com.ms.pluto.player.R;

import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.adapter.AlbumListAdapter;
import com.ixvivio.bpcommon.adapter.SongListAdapter;
import com.ixvivio.bpcommon.adapter.SongListAdapter3;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.Genre;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.SortOption;
import com.ixvivio.bpcommon.util.TrackSorting;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.prefs.IntValueListener;
import com.ixvivio.bpcommon.view.OverflowClickListener;

public final class AlbumsFragment extends Fragment implements
							AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, 
							IntValueListener, OverflowClickListener {

	public ListView listView;
	//Holds a SongListAdapter, SongListAdapter3 or AlbumListAdapter depending on the type
	@Nullable public BaseAdapter adapter;
	public ProgressBar progressBar;
	private int type;
	private AlbumLoadTask loadTask;
	
	int genreId;
	
	
	@Override @Nullable
	public final View onCreateView(LayoutInflater inflater,
								@Nullable ViewGroup container,
								@Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_albums, container, false);
	}
	
	
	/**
	 * The genre is reduced to its id, so only "type" and "genre_id" travel in the arguments
	 * bundle.
	 */
	public static AlbumsFragment newInstance(int type, Genre genre)
	{
        Bundle args = new Bundle();
        AlbumsFragment fragment = new AlbumsFragment();
        args.putInt("type", type);
        args.putInt("genre_id", genre.id);
        fragment.setArguments(args);
        return fragment;
	}
	


    @Override 
    public final void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
    	super.onActivityCreated(savedInstanceState);
    	View v = this.getView();
    	this.listView = (ListView) v.findViewById(R.id.list_albums);
    	this.listView.setOnItemClickListener(this);
    	this.listView.setOnItemLongClickListener(this);
    	// Without arguments the type falls back to 0 and the host activity is closed instead of
    	// loading.
    	this.type = this.getArguments() != null ? this.getArguments().getInt("type", 0): 0;
    	if (this.getArguments() == null) 
        {
			this.getActivity().finish();
		}
    	else
    	{
    		this.progressBar = (ProgressBar) v.findViewById(R.id.progress_albumloading);
        	// genreId and progressBar must be set before reloadAlbums, because the AlbumLoadTask
        	// constructor reads both.
        	this.genreId = this.getArguments().getInt("genre_id");
        	this.reloadAlbums();
    	}
	}
    

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, 
						int position, long id)
	{
		if (this.adapter instanceof SongListAdapter) 
		{
			SongListAdapter simpleSongAdapter = (SongListAdapter) this.adapter;

				// Position 0 of a track list is the shuffle row added by AlbumLoadTask: it plays
				// the whole list and closes the activity when playAll returns true; any other row
				// plays one track starting at that position.
				if (position == 0) 
				{
					if (TrackUtils.playAll(this.getActivity(), simpleSongAdapter, true)) {
						this.getActivity().finish();
					}
				} 
				else
				{
					TrackUtils.playTrackRange(this.getActivity(), simpleSongAdapter, position, 1);
				}
		}
		else
		{
			if (this.adapter instanceof SongListAdapter3) 
			{
				SongListAdapter3 artistAdapter = (SongListAdapter3) this.adapter;
				NavigationHelper.openAlbum(artistAdapter.getAlbumAt(position), this.getActivity());
			}
			else
			{
				if (this.adapter instanceof AlbumListAdapter) 
				{
					AlbumListAdapter al = (AlbumListAdapter) this.adapter;
					NavigationHelper.openArtist(al.items[position], this.getActivity());
				}
			}
		}
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		if (this.adapter instanceof SongListAdapter) 
		{
			SongListAdapter songAdapter = (SongListAdapter) this.adapter;
				// Returning false for the shuffle row leaves the long press unhandled, so that row
				// gets no track menu.
				if (position == 0) 
				{
					return false;
				}
				
				DialogHelper.showTrackMenu(songAdapter.getSong(position), this.getActivity(), null);
		}
		else
		{
			if (this.adapter instanceof SongListAdapter3) 
			{
				SongListAdapter3 artistAdapter = (SongListAdapter3) this.adapter;
				DialogHelper.showAlbumMenu(artistAdapter.getAlbumAt(position), this.getActivity());
			}
			else
			{
				if (this.adapter instanceof AlbumListAdapter) 
				{
					AlbumListAdapter al = (AlbumListAdapter) this.adapter;
					DialogHelper.showArtistMenu(al.items[position], this.getActivity());
				}
			}
		}
		return true;
		
	}
	

	@Override
	public final void onValue(int value)
	{
		if (value == 1 && this.adapter != null) 
		{
			this.adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public final void onResume()
	{
		// Only the track list listens to MusicController, and onPause removes the same listener
		// under the same type check, so add and remove stay paired.
		if (this.type == 0) 
		{
			if (this.adapter != null) 
			{
				this.adapter.notifyDataSetChanged();
			}
			
			MusicController.getInstance().addListener(this);
		}
		super.onResume();
	}
	
	
	@Override
	public final void onPause()
	{
		if (this.type == 0) 
		{
			MusicController.getInstance().removeListener(this);
		}
		super.onPause();
	}

	
	@Override
	public final void onDestroy()
	{
		if (this.loadTask != null) 
		{
			// A cancelled AsyncTask does not get onPostExecute, and clearing its fragment makes
			// onPostExecute skip its work in any case, so the task cannot reach this fragment
			// after destruction.
			this.loadTask.cancel(false);
			this.loadTask.fragment = null;
		}
		super.onDestroy();
	}
	

	public final void reloadAlbums()
	{
		if (this.loadTask != null) 
		{
			this.loadTask.cancel(false);
			this.loadTask.fragment = null;
		}
		// The task's mode is this fragment's type, so type 0 loads tracks, 1 albums and 2 artists.
		this.loadTask = new AlbumLoadTask(this.type, this);
		this.loadTask.execute((Void)null);
	}


	@Override
	public final void onOverflowClick(View view)
	{
		SortOption[] sortOptions = AudioLibraryDatabase.isUseCustomAudioLib(this.getActivity()) ?
				TrackSorting.getPlaylistSortOptions() : TrackSorting.getTrackSortOptionsNoPlayOrder();
		PopupMenu menu = new PopupMenu(this.getActivity(), view);
		Menu menuItems = menu.getMenu();
		
		// The first 11 entries of whichever option array is chosen become menu items, so both
		// arrays need at least 11 options; each item carries its own option for
		// AlbumMenuItemClickListener.
		for (int i = 0; i < 11; i++) 
		{
			SortOption option = sortOptions[i];
			MenuItem item = menuItems.add(option.titleResId);
			item.setOnMenuItemClickListener(new AlbumMenuItemClickListener(this, option));
		}
		
		menu.show();
	}
}
