/*
 * Binds an array of Genre entries to list rows in one of three layouts, chosen by the mode given
 * to the constructor. getView builds a GenreViewHolder for each new row and reuses it through the
 * view tag. Outside mode 1 it also starts a GenreAlbumTask on AppUtils.executor to fill the row's
 * GenreDrawableView, first flagging any task the recycled row still carries so that task stops
 * writing to the view. setSongs replaces the backing array and asks the list to redraw; until it
 * is called the adapter reports no rows.
 */
package com.ixvivio.bpcommon.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivio.bpcommon.model.Genre;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.GenreAlbumLoader;
import com.ixvivio.bpcommon.util.GenreAlbumTask;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.view.GenreDrawableView;
import com.ixvivio.bpcommon.view.IconCache;
import com.ms.pluto.player.R;

public final class GenreAdapter extends BaseAdapter {
	@NonNull 
	private Genre[] songs;
	private LayoutInflater inflater;
	private Typeface typeface;
	private FixedBitmapDrawable imageCache;
	/**
	 * Selects the row layout: 3 for the big genre row, 2 for the standard genre row, 1 for a plain
	 * title row that starts no art load.
	 */
	private int mode;
	private Context context;
	private GenreAlbumLoader artLoader;
	
	public GenreAdapter(Activity activity, int mode) {
		this.mode = mode;
		this.context = activity;
		
		this.typeface = Typefaces.getRegularTypeface(context);
		
		// Starting empty keeps getCount and getView valid before the first setSongs call.
		songs = new Genre[0];
		inflater = LayoutInflater.from(context);
		imageCache = IconCache.getMenuIcon(activity);
		artLoader = new GenreAlbumLoader(activity, imageCache);
	}

	@Override
	public int getCount() { 
		return songs.length;
	}

	/**
	 * Positions at or past the end return null instead of throwing.
	 */
	public Genre getSong(int i) {
		if(i < songs.length)
			return songs[i];
		else 
			return null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		GenreViewHolder holder;
		if(view == null) {
			if(mode == 3)
				view = inflater.inflate(R.layout.listitem_genrebig, null);
			else if(mode == 2)
				view = inflater.inflate(R.layout.listitem_genre, null);
			else if(mode == 1)
				view = inflater.inflate(R.layout.listitem_song_noduration, null);
			holder = new GenreViewHolder();
			if(mode != 1) {
				holder.title = (TextView) view.findViewById(R.id.tv_newgenre_title);
				holder.art = (GenreDrawableView) view.findViewById(R.id.img_newgenre_art);
				holder.title.setTypeface(typeface);
			} else {
				holder.title = (TextView) view.findViewById(R.id.tv_singlesong_title);				
				holder.title.setTypeface(typeface);
				
				// Mode 1 rows show the shared multi-choice icon in place of genre art.
				ImageView multiIcon = (ImageView) view.findViewById(R.id.img_songlist_art);
		    	multiIcon.setImageDrawable(IconCache.getMultiChoiceIcon(context));

			}
			view.setTag(holder);
		} else
			holder = (GenreViewHolder) view.getTag();
		
		final Genre genre = songs[position];
		
		if(mode != 1) {
			if(holder.artTask != null) {
				// Stop the previous load from touching this recycled view
				final GenreAlbumTask oldTask = holder.artTask;
				oldTask.cancelled = true;
				oldTask.viewRef = null;
			}
			holder.title.setText(genre.title);
			final GenreDrawableView art = holder.art;
			// Clears the old genre's albums so a recycled row shows no stale art while the new
			// task runs.
			art.setAlbums(null);
			if(AppUtils.animationsSupported) {
				art.setAlpha(0.0f);
				art.animate().cancel();
			}
			final GenreAlbumTask task = new GenreAlbumTask(artLoader, genre.id, art);
			AppUtils.executor.execute(task);
			// The task holds the view, so it is kept in the holder to be cancelled if this row is
			// bound again.
			holder.artTask = task;
		} else {
			holder.title.setText(genre.title);		
		}
		return view;
	}

	@Override
	public Object getItem(int position) {		
		return getSong(position);
	}
	
	public void setSongs(Genre[] query) {
		// A null query becomes an empty array, so getCount never sees null.
		if(query == null)
			songs = new Genre[0];
		else
			songs= query;
		notifyDataSetChanged();
	}
}
