/*
 * Holds the search screen's result rows and starts each search. search derives the query flags
 * from the match and show options, records the views to update, and hands the trimmed term to two
 * background jobs that share one ResultCollector. The rows come in three view types: section
 * headers, "more" footers and item rows. Item rows load art by album id for tracks and albums, and
 * by title for artists. The static helpers query MediaStore for music whose title, artist or album
 * contains a term, and turn the cursor into a Track list, optionally sorted.
 */
package com.ixvivio.bpcommon.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivio.blackplayer.util.view.SongTextView;
import com.ixvivio.bpcommon.activity.SearchActivity;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ImageLoader;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.view.AlbumArtLoader;
import com.ixvivio.bpcommon.view.IconCache;
import com.ixvivio.bpcommon.view.ThemeColors;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Results of the search screen. Each search runs ArtistAlbumQuery and TrackPlaylistGenreQuery in
 * the background; the second to finish posts the merged list through a ResultsUpdater.
 */
public final class SearchResultsAdapter extends BaseAdapter {

	/**
	 * The values 0 to 2 must stay below getViewTypeCount, which returns 3.
	 */
	private static final int TYPE_SECTION = 0, TYPE_MORE = 1, TYPE_ITEM = 2;

	/**
	 * Used by the shared-preferences read and the image loaders.
	 */
	final Context context;
	/**
	 * Created with no arguments, so it is bound to the Looper of the thread that constructs the
	 * adapter.
	 */
	final Handler handler;
	/** The options passed in; the queries read their derived flags. */
	final SearchOptions settings;

	/** Set when the screen shows the results; null while the history is shown. */
	public TextView infoView;
	/**
	 * Like infoView, this is public and may be replaced by the screen. A search records both views
	 * in emptyView and resultsView when it starts.
	 */
	public ListView listView;
	/** The views the running search updates, taken from infoView and listView when it starts. */
	View emptyView, resultsView;

	/** Never null. */
	List items = Collections.emptyList();
	/** Whether the results list has slid in since the last clear. */
	boolean animatedIn;

	private final LayoutInflater inflater;
	private final int titleColor, subtitleColor, accentColor;
	private final android.graphics.Typeface typeface, lightTypeface;
	/**
	 * Starts with a space so that artist rows can append it to a track count.
	 */
	private final String tracksText;
	/**
	 * The same drawable serves as the art loader's default and as the fixed icon of playlist and
	 * genre rows.
	 */
	private final FixedBitmapDrawable listIcon;
	private final AlbumArtLoader artLoader;
	/**
	 * Created on the first artist row only.
	 */
	private ImageLoader imageLoader;

	public SearchResultsAdapter(SearchActivity activity, TextView infoView, ListView listView,
			SearchOptions options) {
		this.context = activity;
		this.handler = new Handler();
		this.settings = options;
		this.infoView = infoView;
		this.listView = listView;
		inflater = LayoutInflater.from(activity);
		typeface = Typefaces.getRegularTypeface(activity);
		lightTypeface = Typefaces.getLightTypeface(activity);
		// Only the title colour follows the theme, and the subtitle grey is the same in both
		// themes.
		titleColor = ThemeHelper.isLightTheme(activity) ? 0xff060606 : 0xffdfdfdf;
		subtitleColor = 0xff707070;
		accentColor = ThemeColors.getAccentColor(activity);
		tracksText = " " + activity.getString(R.string.tracks_lowercase);
		listIcon = IconCache.getListItemIcon(activity);
		artLoader = new AlbumArtLoader(activity, listIcon);
	}

	/** Marks the results list as slid in, so later results of this search do not animate. */
	static void animateIn(SearchResultsAdapter adapter) {
		// Static and package-level so that code outside the instance can set the flag. clear
		// resets it to false.
		adapter.animatedIn = true;
	}

	/**
	 * Starts a search. An empty query only clears the results.
	 */
	public final void search(String query) {
		// A null or all-whitespace query clears the rows and starts no query.
		if (query == null || query.trim().length() == 0) {
			clear();
			return;
		}
		// Recorded per search so that the running search updates the views set at its start.
		emptyView = infoView;
		resultsView = listView;

		// Writes into the shared options object in place, so getSearchOptions callers see the
		// derived flags too.
		SearchOptions o = settings;
		o.searchTracks = o.matchTitle;
		o.searchAlbums = o.matchAlbum;
		o.searchArtists = o.matchArtist;
		o.searchGenres = o.matchGenre;
		// Playlists are searched and headers are shown on every search, whatever the options say.
		o.searchPlaylists = true;
		o.limitTracks = o.showTracks;
		o.limitAlbums = o.showAlbums;
		o.limitArtists = o.showArtists;
		o.limitGenres = o.showGenres;
		o.limitPlaylists = o.showPlaylists;
		o.showHeaders = true;
		// When the preference was never saved, favourites are shown.
		o.showFavorites = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("chbx_showfavorites", true);

		// Example: "  love " searches for "love".
		String term = query.trim();
		// A new collector for each search, shared by the two queries below.
		ResultCollector collector = new ResultCollector(this);
		AppUtils.backgroundExecutor.execute(new ArtistAlbumQuery(this, collector, term));
		AppUtils.backgroundExecutor.execute(new TrackPlaylistGenreQuery(this, collector, term));
	}

	public final void clear() {
		// Replaced with a new empty list rather than cleared, since items may be an immutable
		// list.
		items = Collections.emptyList();
		animatedIn = false;
		notifyDataSetChanged();
	}

	public final SearchOptions getSearchOptions() {
		return settings;
	}

	/** The item at position, or null outside the list. */
	@Nullable
	public final MediaItem getMediaItem(int position) {
		if (position >= 0 && position < items.size()) {
			return (MediaItem) items.get(position);
		}
		return null;
	}

	/** The tracks among the results, in list order. */
	public final List<Track> getTracks() {
		List<Track> tracks = new ArrayList<Track>();
		for (Object o : items) {
			// Only Track objects whose type id is 1 are kept, and they keep their list order.
			if (o instanceof Track && ((Track) o).getTypeId() == 1) {
				tracks.add((Track) o);
			}
		}
		return tracks;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getMediaItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// ListView recycles views only within a type, so getView can reuse a header or footer
		// without checking its tag.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// A type id of 4 gives a header row and 1057 a "more" row. Every other type id gives an
		// item row.
		int typeId = ((MediaItem) items.get(position)).getTypeId();
		if (typeId == 4)
			return TYPE_SECTION;
		if (typeId == 1057)
			return TYPE_MORE;
		return TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MediaItem item = (MediaItem) items.get(position);
		int viewType = getItemViewType(position);

		if (viewType == TYPE_SECTION) {
			// A recycled header keeps its typeface and colour, so only its text is rebound.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_songdivider_small_dark, null);
				((TextView) convertView).setTypeface(typeface);
				((TextView) convertView).setTextColor(accentColor);
			}
			((TextView) convertView).setText(item.title);
			return convertView;
		}
		if (viewType == TYPE_MORE) {
			if (convertView == null) {
				// The footer text never changes, so a recycled footer is returned as it is.
				convertView = inflater.inflate(R.layout.listitem_footersmall, null);
				((TextView) convertView).setTypeface(typeface);
				((TextView) convertView).setTextColor(subtitleColor);
				((TextView) convertView).setText(R.string.settings_more);
			}
			return convertView;
		}

		SearchRowHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_song_butter, null);
			holder = new SearchRowHolder();
			holder.titleView = (SongTextView) convertView.findViewById(R.id.tv_singlesong_title);
			holder.artView = (android.widget.ImageView) convertView.findViewById(R.id.img_songlist_art);
			holder.titleView.setTypefaces(typeface, lightTypeface);
			holder.titleView.setColors(titleColor, subtitleColor);
			convertView.setTag(holder);
		} else {
			holder = (SearchRowHolder) convertView.getTag();
		}
		// Both pending loads are cancelled and cleared first, because the new item may use the
		// other loader or no loader at all.
		if (holder.artTask != null) {
			holder.artTask.cancel();
			holder.artTask = null;
		}
		if (holder.imageTask != null) {
			holder.imageTask.cancel();
			holder.imageTask = null;
		}

		// Tracks and albums both use the album art loader, tracks by albumId and albums by id.
		if (item instanceof Track) {
			Track track = (Track) item;
			holder.titleView.setTexts(track.title, track.artist);
			holder.artTask = artLoader.load(holder.artView, track.albumId);
		} else if (item instanceof Album) {
			Album album = (Album) item;
			holder.titleView.setTexts(album.title, album.artist);
			holder.artTask = artLoader.load(holder.artView, album.id);
		} else if (item instanceof Artist) {
			Artist artist = (Artist) item;
			holder.titleView.setTexts(artist.title, artist.trackCount + tracksText);
			if (imageLoader == null) {
				imageLoader = new ImageLoader(context, IconCache.getSmallIcon(context), false);
			}
			holder.imageTask = imageLoader.load(artist.title, holder.artView, false);
		} else {
			// Playlists and genres
			holder.titleView.setTexts(item.title, "");
			// This sets the icon directly, and no task is pending since both were cleared above.
			holder.artView.setImageDrawable(listIcon);
		}
		return convertView;
	}

	/**
	 * Queries the media store for music whose title, artist or album contains query. An empty
	 * query matches all music.
	 */
	@Nullable
	public static Cursor queryMatches(Context context, @Nullable String query,
			@Nullable String sortOrder) {
		// Every query keeps only entries flagged as music.
		String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
		String[] args = null;
		// A null or empty query adds no condition, so every music entry matches.
		if (query != null && query.length() > 0) {
			selection += " AND (" + MediaStore.Audio.Media.TITLE + " LIKE ? OR "
					+ MediaStore.Audio.Media.ARTIST + " LIKE ? OR "
					+ MediaStore.Audio.Media.ALBUM + " LIKE ?)";
			// Example: the query "love" becomes "%love%", bound once for each of the three LIKE
			// placeholders.
			String pattern = "%" + query + "%";
			args = new String[] { pattern, pattern, pattern };
		}
		// The projection is MATCH_COLUMNS, so filterMatches can read columns by index.
		return TrackUtils.queryTracks(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				MATCH_COLUMNS, selection, args, sortOrder);
	}

	/**
	 * Only forwards to queryMatches with the same arguments.
	 */
	public static Cursor getSearchResults(Context context, @Nullable String query,
			@Nullable String sortOrder) {
		return queryMatches(context, query, sortOrder);
	}

	/**
	 * Reads and closes a cursor of queryMatches. An artist or album focus of a voice search
	 * orders the tracks by artist or by album.
	 */
	@Nullable
	public static List<Track> filterMatches(Context context, @Nullable Cursor cursor,
			@Nullable String focus) {
		// A null cursor gives null, not an empty list.
		if (cursor == null)
			return null;
		List<Track> tracks = new ArrayList<Track>(cursor.getCount());
		try {
			while (cursor.moveToNext()) {
				// The indices follow MATCH_COLUMNS: 3 is the id, 2 the file path, 0 the title, 1
				// the artist, 7 the duration, 5 the album, 4 the album id and 6 the track number.
				tracks.add(new Track(cursor.getInt(3), cursor.getString(2), cursor.getString(0),
						cursor.getString(1), cursor.getInt(7), cursor.getString(5),
						cursor.getInt(4), cursor.getInt(6)));
			}
		} finally {
			// The cursor is closed even when reading a row throws.
			cursor.close();
		}
		// Any other focus, including null, keeps the cursor's order.
		if (MediaStore.Audio.Artists.ENTRY_CONTENT_TYPE.equals(focus)) {
			Collections.sort(tracks, Track.artistTitleComparator);
		} else if (MediaStore.Audio.Albums.ENTRY_CONTENT_TYPE.equals(focus)) {
			Collections.sort(tracks, Track.albumComparator);
		}
		return tracks;
	}

	@Nullable
	public static List<Track> getResultTracks(Context context, @Nullable Cursor cursor,
			@Nullable String focus) {
		// Only forwards to filterMatches, which also closes the cursor.
		return filterMatches(context, cursor, focus);
	}

	/** In the order the Track constructor is fed in TrackUtils. */
	private static final String[] MATCH_COLUMNS = new String[] {
		MediaStore.Audio.Media.TITLE,
		MediaStore.Audio.Media.ARTIST,
		MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media._ID,
		MediaStore.Audio.Media.ALBUM_ID,
		MediaStore.Audio.Media.ALBUM,
		MediaStore.Audio.Media.TRACK,
		MediaStore.Audio.Media.DURATION
	};
}
