/*
 * Lists either artists or albums, and which one depends on whether items is null: a non-null items
 * array means artist rows, and null means album rows from albumList. The constructors pick the
 * mode, and setAlbumIndex can later switch the adapter to albums and refresh it. getCount, getItem
 * and getView each check items first, so every lookup follows the current mode. The sections array
 * and the two SparseIntArray maps back the SectionIndexer calls. Album rows load their art by
 * album id through an AlbumArtLoader, and artist rows load their image by artist title through an
 * ImageLoader.
 */
package com.ixvivio.bpcommon.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.model.MediaCategory;
import com.ixvivio.bpcommon.util.ImageLoader;
import com.ixvivio.bpcommon.util.ItemIndex;
import com.ixvivio.bpcommon.util.ListIndex;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.view.AlbumArtLoader;
import com.ixvivio.bpcommon.view.IconCache;
import com.ms.pluto.player.R;

import java.util.Collections;
import java.util.List;

/**
 * List of albums (from an ItemIndex or a list) or of artists (from a ListIndex or an array), with
 * letter sections for fast scrolling.
 */
public class AlbumListAdapter extends BaseAdapter implements SectionIndexer {

	/** The artists shown, or null in album mode. */
	@Nullable
	public MediaCategory[] items;
	/** The albums shown in album mode. */
	protected List albumList = Collections.emptyList();

	/**
	 * Returned as is by getSections. It stays empty when the list was built without an index, so
	 * fast scrolling then has no letters.
	 */
	protected Object[] sections = new Object[0];
	/**
	 * Both maps are read with SparseIntArray.get, which returns 0 for a missing key, so an unknown
	 * section or position resolves to 0.
	 */
	protected SparseIntArray sectionPositions = new SparseIntArray(0); // From section to position
	protected SparseIntArray positionSections = new SparseIntArray(0); // From position to section

	protected Context context;
	protected LayoutInflater inflater;
	/**
	 * Read only on album rows, where it chooses the "merged albums" subtitle.
	 */
	private boolean mergedMode;
	private Typeface smallTypeface, largeTypeface;
	/**
	 * Dark-theme defaults. The light theme replaces only the title colour, so the subtitle grey is
	 * the same in both themes.
	 */
	private int titleColor = 0xffdfdfdf, subtitleColor = 0xff707070;
	/**
	 * Built once in the constructor, so each row only joins a number to tracksText.
	 */
	private String singleTrackText, tracksText;
	/**
	 * Both loaders are created on the first row of their mode, so an adapter used for one mode
	 * never builds the other loader.
	 */
	private AlbumArtLoader artLoader;
	private ImageLoader imageLoader;

	/** Artists with their letter sections. */
	public AlbumListAdapter(Context context, @Nullable ListIndex index) {
		// Starting from an empty array keeps the adapter in artist mode even with a null index,
		// and getCount then returns 0.
		this(context);
		items = new MediaCategory[0];
		if (index != null && index.sections != null) {
			// The artist rows come from index.sections and the letters from index.items. If
			// index.items is null, sections keeps its empty default.
			items = index.sections;
			if (index.items != null) {
				sections = index.items;
			}
			sectionPositions = index.positionIndex;
			positionSections = index.idIndex;
		}
	}

	/** Artists without sections. */
	public AlbumListAdapter(Context context, @Nullable Artist[] artists) {
		this(context);
		// A null array becomes an empty one rather than null, because null here would switch the
		// adapter to album mode.
		items = artists != null ? artists : new MediaCategory[0];
	}

	/** Albums with their letter sections. */
	public AlbumListAdapter(Context context, @Nullable ItemIndex index) {
		this(context);
		applyAlbumIndex(index);
	}

	/**
	 * The shared constructor leaves items at null, so this list is shown in album mode, and the
	 * section arrays stay empty.
	 */
	public AlbumListAdapter(Context context, boolean mergedMode, @Nullable List albums) {
		this(context);
		this.mergedMode = mergedMode;
		// A null list keeps the empty default, so getCount returns 0 instead of failing.
		if (albums != null) {
			albumList = albums;
		}
	}

	/**
	 * Shared setup that every public constructor runs first. It sets no mode, so each caller sets
	 * items or albumList afterwards.
	 */
	private AlbumListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		smallTypeface = Typefaces.getRegularTypeface(context);
		// The light face is used only at 320 dpi and above.
		if (context.getResources().getDisplayMetrics().densityDpi >= 320) {
			largeTypeface = Typefaces.getLightTypeface(context);
		} else {
			largeTypeface = smallTypeface;
		}
		if (ThemeHelper.isLightTheme(context)) {
			titleColor = 0xff060606;
		}
		// The singular subtitle is the word Track in lower case, prefixed with "1 ". tracksText
		// starts with a space so that it can follow a count.
		singleTrackText = "1 " + context.getString(R.string.Track).toLowerCase();
		tracksText = " " + context.getString(R.string.tracks_lowercase);
	}

	private void applyAlbumIndex(@Nullable ItemIndex index) {
		// Clearing items forces album mode, even on an adapter first built from artists.
		items = null;
		if (index != null && index.entries != null) {
			albumList = index.entries;
			sections = index.items != null ? index.items : new Object[0];
			sectionPositions = index.indexById;
			positionSections = index.positionsById;
		} else {
			albumList = Collections.emptyList();
			sections = new Object[0];
			sectionPositions = new SparseIntArray(0);
			positionSections = new SparseIntArray(0);
		}
	}

	/**
	 * notifyDataSetChanged comes after the fields are replaced, so the list redraws from the new
	 * albums and sections.
	 */
	public final void setAlbumIndex(@Nullable ItemIndex index) {
		applyAlbumIndex(index);
		notifyDataSetChanged();
	}

	/**
	 * Clears the cached artist list and the artist images held in memory, so the next load reads
	 * them again.
	 */
	public static void clearCache(Context context) {
		TrackUtils.clearFolderCache();
		if (ImageLoader.sizeCache != null) {
			ImageLoader.sizeCache.evictAll();
		}
		ImageLoader.failedKeys.clear();
	}

	/**
	 * Always null here; the selectable subclasses keep the checked positions.
	 */
	public SparseBooleanArray getCheckedItems() {
		return null;
	}

	@Override
	public int getCount() {
		// Counts the artist array in artist mode and albumList in album mode.
		return items != null ? items.length : albumList.size();
	}

	/** The album at position, or null in artist mode or past the end. */
	@Nullable
	public final Album getAlbum(int position) {
		// Only the upper bound is checked. An index within range in album mode casts the entry to
		// Album.
		if (items == null && position < albumList.size()) {
			return (Album) albumList.get(position);
		}
		return null;
	}

	@Override
	public Object getItem(int position) {
		if (items != null) {
			// In artist mode an index past the end returns null rather than throwing.
			return position < items.length ? items[position] : null;
		}
		return getAlbum(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they change whenever setAlbumIndex replaces the data.
		return position;
	}

	@Override
	public int getPositionForSection(int section) {
		return sectionPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return positionSections.get(position);
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Artist rows get their own binding and never reach the album code below.
		if (items != null) {
			return getArtistView(position, convertView);
		}
		SongRowHolder2 holder;
		// Both modes inflate the same layout but tag it with different holder classes. A recycled
		// view tagged with the other class is inflated again rather than cast.
		if (convertView == null || !(convertView.getTag() instanceof SongRowHolder2)) {
			convertView = inflater.inflate(R.layout.listitem_song_butter, null);
			holder = new SongRowHolder2();
			holder.titleView = (SongTextView) convertView.findViewById(R.id.tv_singlesong_title);
			holder.titleView.setColors(titleColor, subtitleColor);
			holder.titleView.setTypefaces(smallTypeface, largeTypeface);
			holder.artView = (ImageView) convertView.findViewById(R.id.img_songlist_art);
			convertView.setTag(holder);
		} else {
			holder = (SongRowHolder2) convertView.getTag();
		}

		// Read without a bounds check, so position must be below getCount.
		Album album = (Album) albumList.get(position);
		if (album != null) {
			// Example: a merged album with 2 subAlbums and 25 tracks shows "3 merged albums, 25"
			// followed by tracksText. The count adds one for the album itself.
			if (mergedMode && album.subAlbums != null && album.subAlbums.size() > 0) {
				holder.titleView.setTexts(album.title, (album.subAlbums.size() + 1)
						+ " merged albums, " + album.getTotalTrackCount() + tracksText);
			} else if (album.getTotalTrackCount() == 1) {
				holder.titleView.setTexts(album.title, singleTrackText);
			} else {
				holder.titleView.setTexts(album.title, album.getTotalTrackCount() + tracksText);
			}
			// Created once and reused by every album row after the first.
			if (artLoader == null) {
				artLoader = new AlbumArtLoader(context, IconCache.getListItemIcon(context));
			}
			// Cancels the request started for this row's previous album before starting a new one,
			// because recycled rows reuse the same ImageView.
			if (holder.pendingLoad != null) {
				holder.pendingLoad.cancel();
			}
			holder.pendingLoad = artLoader.load(holder.artView, album.id);
		}
		return convertView;
	}

	private View getArtistView(int position, View convertView) {
		ViewHolder holder;
		// Checks the holder class the same way as album rows, so a view left over from album mode
		// is not cast to ViewHolder.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			convertView = inflater.inflate(R.layout.listitem_song_butter, null);
			holder = new ViewHolder();
			holder.titleView = (SongTextView) convertView.findViewById(R.id.tv_singlesong_title);
			holder.titleView.setColors(titleColor, subtitleColor);
			holder.titleView.setTypefaces(smallTypeface, largeTypeface);
			holder.artwork = (ImageView) convertView.findViewById(R.id.img_songlist_art);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MediaCategory artist = items[position];
		if (artist != null) {
			// A trackCount of exactly 1 uses the singular text. Any other count, including 0, is
			// the number followed by tracksText.
			holder.titleView.setTexts(artist.title,
					artist.trackCount == 1 ? singleTrackText : artist.trackCount + tracksText);
			if (imageLoader == null) {
				imageLoader = new ImageLoader(context, IconCache.getSmallIcon(context), false);
			}
			if (holder.loader != null) {
				holder.loader.cancel();
			}
			// Artist images are requested by title, not by id, and the third argument is false,
			// unlike the grid.
			holder.loader = imageLoader.load(artist.title, holder.artwork, false);
		}
		return convertView;
	}
}
