/*
 * Binds Album items to grid cells in one of two layouts, chosen once in the constructors: a medium
 * cell when columns is not 2 or labels are hidden, otherwise a material cell with title, subtitle
 * and a background color drawn from the artwork. Each cell keeps a holder as its view tag that
 * remembers the bound album id and the pending CoverLoader task. A recycled cell is rebound only
 * when the id changes, and a stale load can be cancelled. Artwork comes from
 * AlbumArtUtils.drawableCache when present; otherwise the panel icon is shown while the loader
 * fetches it.
 */
package com.ixvivio.bpcommon.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivio.blackplayer.util.view.CachedImageView;
import com.ixvivio.blackplayer.util.view.GridTextView;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.util.AlbumArtUtils;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ItemIndex;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.view.CoverLoader;
import com.ixvivio.bpcommon.view.IconCache;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumGridAdapter extends SongListAdapter2
{
    private CoverLoader artLoader;
    private Typeface typeface;
    /**
     * Either 1 or 2, set from AppSettings.isMaterialGridAlbumlist in the constructors; 2 together
     * with showLabel selects the material layout in getView.
     */
    private int columns = 1;
    
    /**
     * Read only in the material layout, and only when a cell is bound to a new album id, so
     * changing it does not refresh cells already showing their album.
     */
    public boolean showArtist = false;
    /**
     * Comes from the album_grid_label preference (default true) in ex builds and is true
     * otherwise; false forces the medium layout and leaves its title text unset.
     */
    private boolean showLabel;
    /**
     * Applied only when a cell is inflated, so changing it later affects only cells created
     * afterwards.
     */
    public boolean compact = false;
    
    public AlbumGridAdapter(Context context, boolean compact)
    {
        this(context, new ArrayList(0), compact);
    }

    public AlbumGridAdapter(Context context, List albums, boolean compact)
    {
        super(context, albums);
        // panel is the placeholder shown before artwork arrives and for albums without artwork;
        // the same drawable is handed to the CoverLoader.
        panel = IconCache.getMenuIcon(this.context);
        artLoader = new CoverLoader(this.context, panel);
        this.typeface = Typefaces.getRegularTypeface(this.context);
        if(AppUtils.isExBuild)
            showLabel = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("album_grid_label", true);
        else
            showLabel = true; 
		columns = AppSettings.isMaterialGridAlbumlist(context) ? 2 : 1;
        this.compact = compact;
    }

    public AlbumGridAdapter(Context context, ItemIndex itemIndex, boolean compact)
    {
        super(context, itemIndex);
        panel = IconCache.getMenuIcon(context);
        artLoader = new CoverLoader(context, panel);
        this.typeface = Typefaces.getRegularTypeface(context);
        if(AppUtils.isExBuild)
                showLabel = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("album_grid_label", true);
        else
            showLabel = true;
        columns = AppSettings.isMaterialGridAlbumlist(context) ? 2 : 1;
        this.compact = compact;
    }

    @Nullable
	public SparseBooleanArray getCheckedItems()
	{
		// Always returns null for this adapter.
		return null;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// columns and showLabel change only in the constructors, so every recycled convertView
		// carries the holder type this branch casts its tag to.
		if(columns != 2 || !showLabel){ //Medium Layout
			GridMediumHolder gridMediumHolder;
			if(convertView  == null)
			{
				convertView = inflater.inflate(R.layout.listitem_grid_medium, null);
				gridMediumHolder = new GridMediumHolder();
				gridMediumHolder.titleView = (GridTextView) convertView.findViewById(R.id.tv_grid_title);
				gridMediumHolder.artView = (CachedImageView) convertView.findViewById(R.id.img_grid_art);
				gridMediumHolder.titleView.setTypeface(typeface);
	            // Without labels the title view gets the selector background instead of text; with
	            // labels, compact non-tablet layouts shrink the title to 12.
	            if(!showLabel)
	            {
	                gridMediumHolder.titleView.setBackgroundResource(R.drawable.selector_gridbutton);
	            } else
	            if(compact && !AppSettings.isTabletLayout(context))
	                gridMediumHolder.titleView.setTextSize(12);
	
				convertView.setTag(gridMediumHolder);
			} else
			{
				gridMediumHolder = (GridMediumHolder)convertView.getTag();
			}
			Album album = (Album) items.get(position);
			
			int albumId = album.id;
			// Holder albumId starts at -2, so the first bind of a fresh cell always runs; a
			// recycled cell already showing this album keeps its title and art untouched.
			if(albumId != gridMediumHolder.albumId)
			{
				gridMediumHolder.albumId = albumId;
				if(gridMediumHolder.pendingLoad != null)
				{
					// The load started for the album this cell showed before is given the new id
					// and then dropped from the holder.
					gridMediumHolder.pendingLoad.cancelIfPositionChanged(albumId);
					gridMediumHolder.pendingLoad = null;
				}
				if(showLabel)
					gridMediumHolder.titleView.setText(album.title); 
				
				// Albums flagged in noArtworkIds skip loading and just show the panel.
				if(!AlbumArtUtils.noArtworkIds.get(albumId))
				{
					// A cache hit shows the drawable at once; a miss, or no cache at all, shows
					// the panel and starts an async load whose task is kept for later
					// cancellation.
					if(AlbumArtUtils.drawableCache != null) {
						Drawable drawable = (Drawable) AlbumArtUtils.drawableCache.get(albumId);
						if(drawable != null){
							gridMediumHolder.artView.setImageDrawable(drawable);  
							if(AppUtils.hasJellyBean)
								gridMediumHolder.artView.setAlpha(1.0f);
						} else {
							gridMediumHolder.artView.setImageDrawable(panel);
							gridMediumHolder.pendingLoad = artLoader.loadImage(gridMediumHolder.artView, albumId, null);
						}
					} else {
						gridMediumHolder.artView.setImageDrawable(panel);
						gridMediumHolder.pendingLoad = artLoader.loadImage(gridMediumHolder.artView, albumId, null);
					} 					
				} else {
					gridMediumHolder.artView.setImageDrawable(panel);
					if(AppUtils.hasJellyBean)
						gridMediumHolder.artView.setAlpha(1.0f); 
				}
			} 
		} else { //Material Layout			
			GridMaterialHolder gridMaterialHolder;
			if(convertView  == null)
			{
				convertView = inflater.inflate(R.layout.listitem_grid_material, null);
				gridMaterialHolder = new GridMaterialHolder();
				gridMaterialHolder.titleView = (TextView) convertView.findViewById(R.id.tv_grid_title);
				gridMaterialHolder.subtitleView = (TextView) convertView.findViewById(R.id.tv_grid_subtitle);
				gridMaterialHolder.artView = (CachedImageView) convertView.findViewById(R.id.img_grid_art);			
				gridMaterialHolder.titleView.setTypeface(typeface);
				gridMaterialHolder.subtitleView.setTypeface(typeface);
				if(compact)
				{
					gridMaterialHolder.titleView.setTextSize(13f);
					gridMaterialHolder.subtitleView.setTextSize(11f);
				}
				convertView.setTag(gridMaterialHolder);
			} else
			{
				gridMaterialHolder = (GridMaterialHolder)convertView.getTag();
			}
			Album album = (Album) items.get(position);
			
			int albumId = album.id;
			if(albumId != gridMaterialHolder.albumId)
			{
				gridMaterialHolder.albumId = albumId;
				if(gridMaterialHolder.pendingLoad != null)
				{
					// For position 0 the old task is dropped from the holder without
					// cancelIfPositionChanged being called.
					if(position != 0)
						gridMaterialHolder.pendingLoad.cancelIfPositionChanged(albumId);
					gridMaterialHolder.pendingLoad = null;
				}
				gridMaterialHolder.titleView.setText(album.title);
				// With showArtist and a non-null album artist the subtitle reads, for example,
				// Various - Band; otherwise it is just the artist.
				if(showArtist)
				{
					String albumArtist = album.albumArtist;
					if(albumArtist != null)
						gridMaterialHolder.subtitleView.setText(albumArtist + " - " + album.artist);
					else
						gridMaterialHolder.subtitleView.setText(album.artist);
				} else
					gridMaterialHolder.subtitleView.setText(album.artist); 
				
				if(!AlbumArtUtils.noArtworkIds.get(albumId))
				{
					// The muted color is preferred and pure black falls back to the dark vibrant
					// color; -1 means no cached color, and each later branch then sets the
					// background itself.
					int color = AlbumArtUtils.getCachedMutedColor(albumId);
					if(color == Color.BLACK)
						color = AlbumArtUtils.getCachedDarkVibrantColor(albumId);
					if(color != -1)
					{
						convertView.setBackgroundColor(color);
					}
					if(AlbumArtUtils.drawableCache != null) {
						Drawable drawable = (Drawable) AlbumArtUtils.drawableCache.get(albumId);
						if(drawable != null){
							gridMaterialHolder.artView.setImageDrawable(drawable);
							if(AppUtils.hasJellyBean)
								gridMaterialHolder.artView.setAlpha(1.0f);
							// With the drawable at hand but no cached color, the muted color is
							// computed from it directly.
							if(color == -1) {
								convertView.setBackgroundColor(AlbumArtUtils.loadMutedColor(albumId, drawable));
							}
						} else {
							gridMaterialHolder.artView.setImageDrawable(panel);
							
							// Without a cached color the cell gets a fixed background and the row
							// view is passed to the loader; with a known color null is passed
							// instead.
							if(color == -1) {
								convertView.setBackgroundColor(1782200890);
								gridMaterialHolder.pendingLoad = artLoader.loadImage(gridMaterialHolder.artView, albumId, convertView);
							} else
								gridMaterialHolder.pendingLoad = artLoader.loadImage(gridMaterialHolder.artView, albumId, null);
						}
					} else {
						gridMaterialHolder.artView.setImageDrawable(panel);
						if(color == -1) {
							convertView.setBackgroundColor(1782200890);
							gridMaterialHolder.pendingLoad = artLoader.loadImage(gridMaterialHolder.artView, albumId, convertView);
						} else
							gridMaterialHolder.pendingLoad = artLoader.loadImage(gridMaterialHolder.artView, albumId, null);
					} 	
				} else {
					if(AppUtils.hasJellyBean)
						gridMaterialHolder.artView.setAlpha(1.0f);
					gridMaterialHolder.artView.setImageDrawable(panel);
					// Albums without artwork get the panel and the same fixed background,
					// replacing any color left from a recycled cell.
					convertView.setBackgroundColor(1782200890);
				}
			} 
		}
		return convertView;
	} 
}
