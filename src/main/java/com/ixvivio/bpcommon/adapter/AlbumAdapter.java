/*
 * Backs a list view with an array of fm.last.api.b objects, one large row per element, showing
 * fields b and a as two text lines beside a thumbnail. The constructor picks text colors by theme
 * and creates one ThumbCache for this adapter. getView recycles rows through a BigHolder tag and
 * looks up the thumbnail in the cache under the key b + a. On a miss it shows the placeholder and
 * queues a ThumbnailDownloader on AppUtils.singleThumbnailExecutor. The holder keeps that
 * downloader so a recycled row can switch it off before its ImageView is reused.
 */
package com.ixvivio.bpcommon.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.view.IconCache;
import com.ms.pluto.player.R;

public final class AlbumAdapter extends BaseAdapter {

	private Typeface typeface;
	private LayoutInflater inflater;
	private FixedBitmapDrawable placeholder;
	/**
	 * Dark-theme defaults as ARGB values; the constructor replaces them when ThemeHelper reports a
	 * light theme.
	 */
	private int titleColor = 0xffdfdfdf,
			subtitleColor = 0xff707070;
	private fm.last.api.b[] albums;
	/**
	 * One cache per adapter instance; ThumbnailDownloader fills its map and getView reads it with
	 * the same key.
	 */
	private ThumbCache thumbCache;
	
	public AlbumAdapter(Activity activity, fm.last.api.b[] albums) {
		inflater = LayoutInflater.from(activity);
		this.albums = albums;
		
		typeface = Typefaces.getRegularTypeface(activity);
		placeholder = IconCache.getListItemIcon(activity);

		thumbCache = new ThumbCache(activity);
		
		if(ThemeHelper.isLightTheme(activity)) {
			titleColor = 0xff060606;
			subtitleColor = 0xff707070;
		}
	}
	
	
	@Override
	public final int getCount() {
		// A null array gives an empty list rather than an exception.
		return albums != null ? albums.length : 0;
	}

	@Override
	public final Object getItem(int position) {
		// Positions at or past the end, or a null array, return null instead of throwing.
		if(albums != null && position < albums.length)
			return albums[position];
		
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
	   BigHolder holder;
       View row = convertView;
       
       if (row == null) {
           // Without an inflater no row can be built, so the null convertView is returned as is.
           if(inflater == null)
        	   return row;
           
           row = inflater.inflate(R.layout.listitem_song_big, null);
           
           holder = new BigHolder();
           holder.title = (TextView)row.findViewById(R.id.tv_singlesong_title);
           holder.artist = (TextView)row.findViewById(R.id.tv_singlesong_artist);
           holder.art = (ImageView) row.findViewById(R.id.img_songlist_art);
           
           // Typefaces and colors are set only when the row is inflated; recycled rows keep them,
           // so the reuse path does not set them again.
           holder.title.setTypeface(typeface);
           holder.artist.setTypeface(typeface);
           
           holder.title.setTextColor(titleColor);
           holder.artist.setTextColor(subtitleColor);
           row.setTag(holder);
       } 
       else {
           holder = (BigHolder)row.getTag();
       }
       fm.last.api.b lastFmAlbum = albums[position];
       if (lastFmAlbum != null) {
           holder.title.setText(lastFmAlbum.b);
           holder.artist.setText(lastFmAlbum.a);
           
           if(holder.downloader != null) {
        	   // Stop the download started for the previous item of this recycled row
        	   holder.downloader.active = false;
        	   holder.downloader = null;
           }
           
           // Key is b followed by a, the same key ThumbnailDownloader stores under, e.g. b "AB"
           // with a "C" gives "ABC".
           Drawable thumb = (Drawable) thumbCache.thumbnails.get(lastFmAlbum.b + lastFmAlbum.a);
           
           if(thumb != null) {
        	   holder.art.setImageDrawable(thumb);
           }
           else {
        	   // The placeholder is set first so a recycled row does not keep the previous album's
        	   // image while a download runs.
        	   holder.art.setImageDrawable(placeholder);
        	   
        	   // A download is queued only when a() returns true; the downloader is stored in the
        	   // holder so the block above can deactivate it if this row is reused first.
        	   if(lastFmAlbum.a() && thumbCache != null) {
        		   ThumbnailDownloader downLoader = new ThumbnailDownloader(thumbCache, thumbCache.appContext, lastFmAlbum, holder.art);
    		       
        		   // The downloader runs off the UI thread and posts its result back through the
        		   // ImageView's handler.
        		   AppUtils.singleThumbnailExecutor.execute(downLoader);
        		   holder.downloader = downLoader;
        	   }
           }
       }
       return row;
	}

}
