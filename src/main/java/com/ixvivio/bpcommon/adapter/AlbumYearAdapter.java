/*
 * Lists the albums in the public albums list as rows with title, track count, album artist and
 * artwork. getView reuses rows through an AlbumYearHolder tag but rebinds on every call,
 * cancelling the holder's previous art load and starting a new AlbumArtLoader load each time. A
 * null albums list gives a count of zero.
 */
package com.ixvivio.bpcommon.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.view.AlbumArtLoader;
import com.ixvivio.bpcommon.view.IconCache;
import com.ms.pluto.player.R;

import java.util.List;

public final class AlbumYearAdapter extends ActivityListAdapter
{

	private Typeface smallTypeface, largeTypeface;
	private AlbumArtLoader artLoader;
	/**
	 * Screen density in dpi; at 320 or more the second typeface passed to setTypefaces is the
	 * light one, below that the regular one is used for both.
	 */
	private int density;

	/**
	 * Set directly by callers; null is treated as empty by getCount and getAlbum.
	 */
	public List albums;

	public AlbumYearAdapter(Activity activity)
	{
		super(activity);
		this.largeTypeface = Typefaces.getLightTypeface(activity);
		FixedBitmapDrawable panel = IconCache.getListItemIcon(activity);
		artLoader = new AlbumArtLoader(activity, panel);
		smallTypeface = Typefaces.getRegularTypeface(activity);
		density = activity.getResources().getDisplayMetrics().densityDpi;
	}

	@Override
	public int getCount()
	{
		return albums != null ? albums.size() : 0;
	}
	
	/**
	 * Retrieves the album at the given position.
	 * @param position the position in the view for which the album is requested
	 * @return the album for the view at position, or null if no such album
	 */
	public Album getAlbum(int position){
		if(albums != null && position < albums.size()){
			return (Album) albums.get(position);
		} else
			return null;
	}

	@Override
	public Object getItem(int itemPosition)
	{
		return getAlbum(itemPosition);
	}

	@Override
	public long getItemId(int itemPosition)
	{
		// The row position doubles as the item id.
		return itemPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		AlbumYearHolder yearHolder;
		if(convertView == null)
		{			
			convertView = inflater.inflate(R.layout.listitem_album_year, null);
			yearHolder = new AlbumYearHolder();
			yearHolder.titleView = (SongTextView) convertView.findViewById(R.id.tv_singlesong_title);
			yearHolder.titleView.setColors(titleColor, subtitleColor); 		
			yearHolder.durationView = (TextView) convertView.findViewById(R.id.tv_singlesong_duration);
			yearHolder.durationView.setTypeface(smallTypeface);
			yearHolder.durationView.setTextColor(subtitleColor);
			yearHolder.artView = (ImageView) convertView.findViewById(R.id.img_songlist_art);
			if(density >= 320)
				yearHolder.titleView.setTypefaces(smallTypeface, largeTypeface);
			else
				yearHolder.titleView.setTypefaces(smallTypeface, smallTypeface);
			convertView.setTag(yearHolder);
		} else
		{ 
			yearHolder = (AlbumYearHolder)convertView.getTag();
		}
		if(albums != null){
			Album album = (Album) albums.get(position);
			if(album != null)
			{
				// Empty text rather than nothing when there is no album artist, so a recycled row
				// does not keep the previous album's artist.
				yearHolder.durationView.setText(album.albumArtist != null ? album.albumArtist : "");

				// The subtitle reads, for example, 12 tracks when getTotalTrackCount returns 12;
				// the word is fixed here rather than taken from resources.
				yearHolder.titleView.setTexts(album.title, album.getTotalTrackCount() + " tracks");
				int albumId = album.id;

				// The previous load is cancelled before being replaced, so the holder only tracks
				// the load for the album now shown.
				if(yearHolder.pendingLoad != null)
					yearHolder.pendingLoad.cancel();

				yearHolder.pendingLoad = artLoader.load(yearHolder.artView, albumId);
			}
		}
		return convertView;
	}

}
