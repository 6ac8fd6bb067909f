/*
 * Binds Playlist items to list rows and answers fast-scroll section lookups from tables supplied
 * with the data. setData takes a CachedTrackData and maps its list to the rows, its items to the
 * section labels, and its albumIds and mediaStoreIds to the section-to-position and
 * position-to-section tables. getView reuses a PlaylistItemHolder per row, shows the title with a
 * track count or file path, and greys selected positions. It loads art through a shared
 * PlaylistArtLoader, reading its cache first and otherwise starting a PlaylistArtTask on
 * AppUtils.executor. A row reloads art only when the playlist id it shows changes.
 */
package com.ixvivio.bpcommon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.CachedTrackData;
import com.ixvivio.bpcommon.util.PlaylistArtLoader;
import com.ixvivio.bpcommon.util.PlaylistArtTask;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.view.PlaylistDrawableView;
import com.ms.pluto.player.R;

import java.util.Collections;
import java.util.List;

public final class PlaylistAdapter
	extends ActivityListAdapter implements SectionIndexer {

	@NonNull 
	public List<Playlist> items;
	/**
	 * sectionPositions maps a section index to its first row; sectionIndexes maps a row to its
	 * section.
	 */
	protected SparseIntArray sectionPositions, sectionIndexes;
	@NonNull
	protected Object[] sections;

    /**
     * The adapter only reads this; positions set true get a grey row background.
     */
    public SparseBooleanArray selected;
	private int densityDpi;
	private Typeface titleTypeface, boldTypeface;
	private boolean showPlaylistPath = false;
	private static final int PATH_PREFIX_LENGTH;
	private PlaylistArtLoader artLoader;
	private String tracksSuffix;
		
	static {
		// Length of "/storage/emulated/0"
		PATH_PREFIX_LENGTH = 19;
	}
	
	public PlaylistAdapter(Context context) {
		super(context);
		
		this.showPlaylistPath  = AppSettings.isPlaylistsShowPath(context);
		
		this.items = Collections.emptyList();
		titleTypeface = Typefaces.getLightTypeface(context);
		boldTypeface = Typefaces.getRegularTypeface(context);
		densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		this.artLoader = new PlaylistArtLoader(context);
		
		this.selected = new SparseBooleanArray();
		
		// Built once so each row appends it to sortOrder, giving the count, a space and the
		// tracks_lowercase string.
		this.tracksSuffix = " " + context.getString(R.string.tracks_lowercase);
		
		this.sectionPositions = new SparseIntArray(0);
        this.sectionIndexes = new SparseIntArray(0);
	}

    @Override
    public final int getPositionForSection(int section) {
        // SparseIntArray returns 0 for a missing key, so an unknown section maps to row 0.
        return sectionPositions.get(section);
    }

    @Override
    public final int getSectionForPosition(int position) {
        // Likewise, an unmapped row reports section 0.
        return sectionIndexes.get(position);
    }

    @Override
    public final Object[] getSections() {
        return sections;
    }
	
	@Override
	public final int getCount() {
		return items.size();
	}

	public final Playlist getPlaylist(int position) {
		return position < items.size() 
				? items.get(position) 
				: null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View view, ViewGroup parent) {
		final PlaylistItemHolder holder;

		// A recycled view without a tag is inflated afresh rather than cast.
		if (view == null || view.getTag() == null) {
			view = inflater.inflate(R.layout.listitem_playlist, null);
			holder = new PlaylistItemHolder();
			holder.title = (SongTextView) view.findViewById(R.id.tv_singlesong_title);
			holder.art = (PlaylistDrawableView) view.findViewById(R.id.img_songlist_art);
			// On extra-high density screens and above, the two faces passed are regular and light;
			// on lower densities both are regular.
			if (densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
				holder.title.setTypefaces(boldTypeface, titleTypeface);
			} else {
				holder.title.setTypefaces(boldTypeface, boldTypeface);
			}
			holder.title.setColors(titleColor, subtitleColor);			
			view.setTag(holder);
		} else {
			holder = (PlaylistItemHolder) view.getTag();
		}
        // Both branches set the background, so a recycled row never keeps the previous row's
        // highlight.
        if(selected.get(position)) {
            view.setBackgroundColor(0x66666666);
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
		
		final Playlist playlist = items.get(position);

		// A row that now shows another playlist, or none, stops the art load of the one before.
		if(holder.artTask != null && (playlist == null || playlist.id != holder.albumId)) {
			holder.artTask.cancel();
			holder.artTask = null;
		}
		
		if(playlist != null) {
			if(showPlaylistPath) {
				// Example: a path "/storage/emulated/0/Music/mix.m3u" with sortOrder 12 gives the
				// subtitle "12 - .../Music/mix.m3u". Other paths, or none, fall back to the track
				// count.
				if(playlist.path != null && 
						playlist.path.startsWith("/storage/emulated/0")) {
					holder.title.setTexts(
						playlist.title,
						playlist.sortOrder + " - ..." + 
							(playlist.path != null 
								? playlist.path.substring(PATH_PREFIX_LENGTH) 
								: "No Playlist file found."));
				} else {
					holder.title.setTexts(playlist.title, playlist.sortOrder + tracksSuffix); 
				}
			} else {
				holder.title.setTexts(playlist.title, playlist.sortOrder + tracksSuffix);
			}			
											
			// When the row already shows this playlist's art, nothing is cleared or queued again.
			if(playlist.id != holder.albumId) {
				final PlaylistArtLoader loader = this.artLoader;
				final PlaylistDrawableView art = holder.art;
				final int playlistId = playlist.id;
				// A cache hit sets the albums at once. A miss clears the art and leaves the task
				// to fill it, and the task is kept in the holder so a later rebind can cancel it.
				final List albums = (List) loader.albumArtCache.get(playlistId);
				if(albums == null) {
					art.setAlbums(null);
					final PlaylistArtTask task = new PlaylistArtTask(loader, playlistId, art);
					holder.artTask = task;
					AppUtils.executor.execute(task);
				} else {
					art.setAlbums(albums);
				}
				holder.albumId = playlist.id;
			}
		} else {
			// -1 makes the next playlist reload its art, unless its id is also -1.
			holder.albumId = -1;
			holder.title.setTexts((String) null, (String) null);
		}

		return view;
	}

	/**
	 * Null resets the rows and all section tables to empty. Otherwise the adapter uses the data's
	 * list and arrays as given, then redraws.
	 */
	public final void setData(@Nullable CachedTrackData data) {
        if(data == null) {
            items = Collections.emptyList();
            sections = new Object[0];
            sectionPositions = new SparseIntArray(0);
            sectionIndexes = new SparseIntArray(0);
        } else {
            items = data.list;
            sections = data.items;
            sectionPositions = data.albumIds;
            sectionIndexes = data.mediaStoreIds;
        }

		notifyDataSetChanged();
	}

    /**
     * Removes by equals from the current list and redraws only when something was removed.
     */
    public final boolean removeItem(Playlist playlist) {
        boolean removed;
        if(items.remove(playlist)) {
            notifyDataSetChanged();
            removed = true;
        } else {
            removed = false;
        }
        return removed;
    }
	
	@Override
	public final Object getItem(int position) {
		return getPlaylist(position);
	}
}
