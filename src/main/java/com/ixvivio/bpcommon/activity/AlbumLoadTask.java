/*
 * Runs one genre query off the main thread, chosen by mode, and hands the result to the owning
 * AlbumsFragment as a new list adapter. The constructor sets the progress bar, doInBackground
 * fills the field for the mode, and onPostExecute builds the adapter, shows a not-found message
 * when nothing came back and hides the progress bar. The fragment field is shared with
 * AlbumsFragment, which nulls it when it replaces or drops the task, so a stale result touches
 * nothing.
 */
package com.ixvivio.bpcommon.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.ms.pluto.player.R;

import com.ixvivio.bpcommon.adapter.AlbumListAdapter;
import com.ixvivio.bpcommon.adapter.SongListAdapter;
import com.ixvivio.bpcommon.adapter.SongListAdapter3;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.GenreUtil;
import com.ixvivio.bpcommon.util.Typefaces;

import java.util.Collection;
import java.util.List;

/**
 * Loads one genre's content for AlbumsFragment. Mode 0 fills tracks, mode 1 albums and mode 2
 * artists; the other two fields stay null.
 */
final class AlbumLoadTask extends AsyncTask {
	

	/**
	 * Public so AlbumsFragment can clear it; onPostExecute does nothing once it is null.
	 */
	public AlbumsFragment fragment;
	
	private int genreId;
	private List tracks;
	private List albums;
	private Artist[] artists;
	private int mode;
	private Context context;
	
	
	AlbumLoadTask(int mode, AlbumsFragment fragment)
	{
		this.mode = mode;
		this.fragment = fragment;
		this.genreId = fragment.genreId;
		this.context = fragment.getActivity().getApplicationContext();
		if (fragment.progressBar != null)
		{
			// Track mode keeps the bar hidden; album and artist modes show it until onPostExecute
			// hides it.
			if (mode == 0) 
			{
				fragment.progressBar.setVisibility(View.GONE);
			}
			else
			{
				fragment.progressBar.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	@Override
	protected final Object doInBackground(Object[] params)
	{
		if (this.mode == 0) 
		{
			this.tracks = GenreUtil.getGenreSongs(this.context, this.genreId);	
			// The shuffle row is added at index 0 only when at least one track was found, so an
			// empty genre stays empty; AlbumsFragment treats position 0 of a track list as this
			// row.
			if (this.tracks != null && this.tracks.size() > 0) {
				this.tracks.add(0, Track.shuffleTrack);
			}
		}
		else if (this.mode == 1)
		{
			this.albums = GenreUtil.getGenreAlbums(this.context, this.genreId);
		}
		else if (this.mode == 2) 
		{
			this.artists = GenreUtil.getGenreArtists(this.context, this.genreId);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		if (this.fragment != null) 
		{
			if (this.mode == 1) 
			{
				this.fragment.adapter = new SongListAdapter3(this.fragment.getActivity(), false, this.albums);
			}
			else if (this.mode == 0)
			{
				this.fragment.adapter = new SongListAdapter(this.fragment.getActivity(),
						this.tracks, this.fragment);
			}
			else if (this.mode == 2)
			{
				this.fragment.adapter = new AlbumListAdapter(this.fragment.getActivity(), this.artists);
			}
			
			this.fragment.listView.setAdapter(this.fragment.adapter);
			if (AppUtils.isEmptyCollection((Collection) this.tracks) 
					&& AppUtils.isEmptyCollection((Collection) this.albums) 
						&& AppUtils.isEmptyObjectArray(this.artists)) 
			{
				TextView infoText = (TextView) this.fragment.getView().findViewById(R.id.tv_albums_info);
				if (infoText != null) 
				{
					infoText.setTypeface(Typefaces.getRegularTypeface(this.fragment.getActivity()));
					if (this.mode == 0) 
					{
						infoText.setText(R.string.No_Tracks_found);
					}
					else if (this.mode == 1)
					{
						infoText.setText(R.string.No_Albums_found);
					}
					else
					{
						infoText.setText(R.string.No_Artists_found);
					}
					
					infoText.setVisibility(View.VISIBLE);
				}
			}
			
			if (this.fragment.progressBar != null) 
			{
				this.fragment.progressBar.setVisibility(View.GONE);
			}
			// Lists of more than 40 rows get the fast-scroll thumb always visible; shorter lists
			// keep the default.
			if (this.fragment.adapter.getCount() > 40) {
				this.fragment.listView.setFastScrollAlwaysVisible(true);
			}
			
		}
	}

}
