/*
 * Lists albums grouped by artist, with a DividerItem header row leading each group. The
 * constructor shows the progress bar and starts LoadSongsTask, which queries albums sorted by
 * artist and builds the header-and-album list. The task then swaps that list into items, hides and
 * drops the progress bar and calls notifyDataSetChanged. getView inflates header rows from scratch
 * every time. It reuses album rows through a ViewHolder2 kept as the view tag and fills in the
 * title, the track count text and a cover loaded in the background.
 */
package com.ixvivio.bpcommon.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.view.AlbumArtLoader;
import com.ixvivio.bpcommon.view.IconCache;
import com.ixvivio.bpcommon.view.ThemeColors;
import com.ms.pluto.player.R;

import java.util.Collections;
import java.util.List;

public final class SongListAdapter4 extends BaseAdapter {
	private Typeface typeface;
	private Typeface boldTypeface;
	
	private LayoutInflater inflater;
	Context context;
	/**
	 * Starts as an immutable empty list and is replaced by the task's list only when albums were
	 * found.
	 */
	@NonNull
	List items;
	/**
	 * Made visible here; LoadSongsTask later hides it and sets this field to null.
	 */
	ProgressBar progressBar;
	
	@ColorInt
	private int dividerTextColor;
	@ColorInt
	private int titleColor;
	@ColorInt
	private int subtitleColor;

	private String tracksText;
	private String singleTrackText;
	
	private AlbumArtLoader artLoader;
	private AsyncTask loadTask;
	/** Screen density in dpi; decides which second typeface the SongTextView gets. */
	private int screenDensity;
	/**
	 * Not reassigned in this class; while it is false, getView shows the plain track count.
	 */
	private boolean mergeAlbums = false;
	
	@Override
	public final int getCount() {
		return items.size();
	}
	
	/**
	 * A position at or past the end returns null instead of throwing.
	 */
	public final MediaItem getItemAt(int position) {
		if (position < items.size()) {
			return (MediaItem) items.get(position);
		}
		return null;
	}

	@Override
	public final Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	public SongListAdapter4(Activity activity, ProgressBar progressBar) {
		context = activity.getApplicationContext();
		boldTypeface = Typefaces.getLightTypeface(context);
		this.progressBar = progressBar;
		inflater = LayoutInflater.from(context);
		items = Collections.emptyList();
		if (ThemeHelper.isLightTheme(activity)) {
			titleColor = 0xFF060606;
			subtitleColor = 0xFF707070;
		} else {
			titleColor = 0xFFDFDFDF;
			subtitleColor = 0xFF707070;
		}
		if (this.progressBar != null) {
			this.progressBar.setVisibility(View.VISIBLE);
		}
		loadTask = new LoadSongsTask(this).executeOnExecutor(AppUtils.backgroundExecutor, "");
		
		// A count of 1 uses singleTrackText. Any other count is placed in front of tracksText, so
		// 12 becomes "12" followed by a space and the lowercase tracks string.
		singleTrackText = "1 " + activity.getString(R.string.Track).toLowerCase();
		tracksText = " " + activity.getString(R.string.tracks_lowercase);
		FixedBitmapDrawable defaultArt = IconCache.getListItemIcon(context);
		artLoader = new AlbumArtLoader(activity, defaultArt);
		typeface = Typefaces.getRegularTypeface(activity);
		dividerTextColor = ThemeColors.getAccentColor(activity);
		
		screenDensity = activity.getResources().getDisplayMetrics().densityDpi;
	}
	
	@Override
	public final View getView(final int pos, View convertView, ViewGroup parent) {
		MediaItem mItem = (MediaItem) items.get(pos);
		// A null entry returns convertView unchanged.
		if (mItem == null) return convertView;

		// Anything that isn't an album (type 3) is an artist divider
		if (mItem.getTypeId() != 3) {
			DividerItem headerItem = (DividerItem) mItem;
			// Header views are never tagged. When one is recycled for an album row, the tag check
			// below inflates a new row.
			convertView = inflater.inflate(R.layout.listitem_songdivider_artist_album, null);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_singlesong_title);
			tv_title.setTextColor(dividerTextColor);
			tv_title.setTypeface(typeface);
			tv_title.setText(headerItem.title);
		} else {
			final ViewHolder2 vh;

			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.listitem_song_butter, null);

				vh = new ViewHolder2();
				vh.title = (SongTextView) convertView.findViewById(R.id.tv_singlesong_title);
				vh.title.setColors(titleColor, subtitleColor);
				vh.art = (ImageView) convertView.findViewById(R.id.img_songlist_art);

				// At XHIGH density and above, the second typeface is the light one; below that,
				// both are the regular one.
				if (screenDensity >= DisplayMetrics.DENSITY_XHIGH) {
					vh.title.setTypefaces(typeface, boldTypeface);
				} else {
					vh.title.setTypefaces(typeface, typeface);
				}
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder2) convertView.getTag();
			}

			Album album = (Album) mItem;
			if (!mergeAlbums) {
				if (album.getTotalTrackCount() == 1) {
					vh.title.setTexts(album.title, singleTrackText);
				} else {
					vh.title.setTexts(album.title, album.getTotalTrackCount() + tracksText);	
				}
			} else {
				if (album.subAlbums != null && album.subAlbums.size() > 0) {
					// The sum is computed before any string joining: 2 sub-albums give "3 merged
					// albums, " followed by the track count and tracksText.
					vh.title.setTexts(album.title, album.subAlbums.size() + 1 + " merged albums, " + album.getTotalTrackCount() + tracksText);	
				} else {
					vh.title.setTexts(album.title, album.getTotalTrackCount() + tracksText);
				}
			}

			// A recycled holder's earlier cover load is cancelled before the load for this album
			// id starts. The new task is kept for the next time the row is reused.
			if (vh.artLoadTask != null) {
				vh.artLoadTask.cancel();
			}
			vh.artLoadTask = artLoader.load(vh.art, album.id);
		}
		return convertView;
	}
}
