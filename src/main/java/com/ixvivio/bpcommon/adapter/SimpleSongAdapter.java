/*
 * Lists Track items as song rows in one of two layouts, picked on each call by the inherited
 * butterMode flag: a two-line SongTextView row, or a row with separate title, artist and duration
 * views. Each row marks the track whose id equals MusicController's currentIndex with bold type
 * and the playing colour. It highlights tracks found in selectedItems and starts an AlbumArtLoader
 * load for the track's albumId after cancelling the row's previous load. The holder's playing flag
 * means a row is restyled only when it switches between playing and not playing.
 */
package com.ixvivio.bpcommon.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.view.AlbumArtLoader;
import com.ixvivio.bpcommon.view.IconCache;
import com.ixvivio.bpcommon.view.ThemeColors;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SimpleSongAdapter extends ActivityBaseAdapter {

	/**
	 * Public, and only ever assigned an empty list here, so it is filled from outside. Null
	 * entries are skipped in getView, leaving the row as last bound.
	 */
	@NonNull
	public List<Track> items;
	/**
	 * Selection is matched with List.contains, so by equals and in linear time per row.
	 */
	@NonNull
	public List<Track> selectedItems;
	private AlbumArtLoader artLoader;
	private FixedBitmapDrawable imageCache;
	private final int highlightColor;
	
	public SimpleSongAdapter(Activity activity) {
		super(activity);
		
		this.items = Collections.emptyList();
		this.selectedItems = new ArrayList<>(0);
		this.highlightColor = ThemeColors.getAccentAlpha(activity);
		
		// With a null activity only the warning is logged; the typefaces, icon cache and art
		// loader stay unset.
		if(activity == null)
			Log.wtf("SimpleSongAdapter", "Context was null");
		else {
			this.subtitleTypeface = Typefaces.getRegularTypeface(activity);
			this.boldTypeface = Typefaces.getBoldTypeface(activity);
			this.titleTypeface = Typefaces.getRegularTypeface(activity);
			this.imageCache = IconCache.getNavigationIcon(activity);
			this.artLoader = new AlbumArtLoader(activity, imageCache);
		}
	}
	
	@Override
	public final int getCount() {
		return items.size();
	}

	public final Track getTrack(int position) {
		return position < items.size() ? items.get(position) : null;
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		if(this.butterMode) {
			final ButterSongViewHolder holder;
			
			// The cast on reuse expects views that were inflated while butterMode had its current
			// value.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_song_butter, null);
				holder = new ButterSongViewHolder();
				holder.title = (SongTextView) convertView.findViewById(R.id.tv_singlesong_title);
	
				holder.art = (ImageView) convertView.findViewById(R.id.img_songlist_art);

				// Set colors and typefaces
				holder.title.setColors(titleColor, subtitleColor);
				holder.title.setTypefaces(titleTypeface, subtitleTypeface);

				convertView.setTag(holder);

			} else
				holder = (ButterSongViewHolder) convertView.getTag();

			final Track track = items.get(position);
			if(track != null) {
				final int index = MusicController.getInstance().currentIndex;
				// Example: with currentIndex 42, a row rebound from track 42 to track 7 has
				// playing true, so the second branch restores the normal faces and colours and
				// clears the flag. Binding the same row to 42 again changes nothing.
				if(track.id == index && !holder.playing) {
					holder.title.setTypefaces(boldTypeface, boldTypeface);
					holder.title.setColors(playingColor, playingColor);
					holder.playing = true;
				} else if(track.id != index && holder.playing) {
					holder.title.setTypefaces(titleTypeface, subtitleTypeface);
					holder.title.setColors(titleColor, subtitleColor);
					holder.playing = false;
				}
				// Both outcomes set the background, clearing any highlight a recycled row carries.
				if(selectedItems.contains(track)) {
					convertView.setBackgroundColor(highlightColor);
				} else {
					convertView.setBackgroundColor(0);
				}
				
				holder.title.setTexts(track.title, track.artist);
				// Cancelling first stops an earlier load from landing its image in this reused
				// view.
				if(holder.artTask != null) 
					holder.artTask.cancel();
				
				// The art load is keyed by track.albumId.
				holder.artTask = artLoader.load(holder.art, track.albumId);
			}
						
		} else {
			final SongViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_song, null);
				holder = new SongViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.tv_singlesong_title);
				holder.artist = (TextView) convertView.findViewById(R.id.tv_singlesong_artist);
				holder.duration = (TextView) convertView.findViewById(R.id.tv_singlesong_duration);
				// Duration visibility and styling are set once per inflated view; per-track code
				// changes them only when the playing state flips.
				holder.duration.setVisibility(View.VISIBLE);
				holder.duration.setTypeface(subtitleTypeface);
				holder.art = (ImageView) convertView.findViewById(R.id.img_songlist_art);

				// Set colors
				holder.title.setTypeface(titleTypeface);
				holder.artist.setTypeface(subtitleTypeface);
				holder.duration.setTextColor(subtitleColor);
				holder.artist.setTextColor(subtitleColor);
				holder.title.setTextColor(titleColor);
													
				convertView.setTag(holder);
	
			} else
				holder = (SongViewHolder) convertView.getTag();
	
			final Track track = items.get(position);
			if(track != null) {
				// Same transition logic as the other layout, but here the artist and duration also
				// take the playing colour, while the title only turns bold.
				if(track.id == MusicController.getInstance().currentIndex && !holder.playing) {
					holder.title.setTypeface(boldTypeface);
					holder.artist.setTypeface(boldTypeface);
					if(!butterMode) {
						holder.duration.setTypeface(boldTypeface);
						holder.duration.setTextColor(playingColor);					
					}
					holder.artist.setTextColor(playingColor);
					holder.playing = true;
				} else if(track.id != MusicController.getInstance().currentIndex && holder.playing) {
					holder.title.setTypeface(titleTypeface);
					holder.artist.setTypeface(subtitleTypeface);
					if(!butterMode) {
						holder.duration.setTypeface(subtitleTypeface);
						holder.duration.setTextColor(subtitleColor);
					}
					holder.artist.setTextColor(subtitleColor);
					holder.playing = false;
				}
				// Selected rows in this layout use a fixed colour rather than highlightColor.
				if(selectedItems.contains(track)) {
					convertView.setBackgroundColor(0x66003377);
				} else {
					convertView.setBackgroundColor(Color.TRANSPARENT);
				}
				
				holder.title.setText(track.title);
				holder.artist.setText(track.artist);
				if(!butterMode)
					holder.duration.setText(formatDuration(track.durationMs));
				
				if(holder.artTask != null) 
					holder.artTask.cancel();
				
				holder.artTask = artLoader.load(holder.art, track.albumId);
			}
		}

		return convertView;
	}

	@Override
	public final Object getItem(int position) {
		return getTrack(position);
	}
	
}
