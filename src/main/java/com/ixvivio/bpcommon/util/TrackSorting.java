/*
 * Defines the sort choices for track, album, artist, playlist and folder lists, each a SortOption
 * pairing a string resource for its label with an SQL ORDER BY clause, and groups them into
 * per-list arrays. showSortDialog shows one such array as a chooser and hands the picked option to
 * SortClickListener. Chosen clauses are stored and read under prefixed keys in the default
 * SharedPreferences. Every save and load goes through ensurePrefs, which fills the static prefs
 * cache from the first non-null Context, so later calls work even with a null Context.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import com.ixvivio.bpcommon.adapter.StringListAdapter;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

public final class TrackSorting
{
	/**
	 * Track options built from MediaStore.Audio.Media column constants. A clause with no direction
	 * sorts ascending by SQL default. Album and year options add TRACK as a later key, so tracks
	 * of one album keep their track order.
	 */
	public static final SortOption TRACK_TITLE_AZ = new SortOption(R.string.sort_Title_AZ, MediaStore.Audio.Media.TITLE_KEY),
			TRACK_TITLE_ZA = new SortOption(R.string.sort_Title_ZA, MediaStore.Audio.Media.TITLE_KEY  +" DESC"),
			PLAY_ORDER = new SortOption(R.string.Standard, "play_order"),
			DATE_ADDED_DESC = new SortOption(R.string.sort_date_added_desc, MediaStore.Audio.Media.DATE_ADDED +" DESC"),
			ALBUM_ASC = new SortOption(R.string.sort_album_asc, MediaStore.Audio.Media.ALBUM_KEY +" ASC, "+ MediaStore.Audio.Media.TRACK),
			ALBUM_DESC = new SortOption(R.string.sort_album_desc, MediaStore.Audio.Media.ALBUM_KEY +" DESC, "+ MediaStore.Audio.Media.TRACK),
			ARTIST_ASC = new SortOption(R.string.sort_artist_asc, MediaStore.Audio.Media.ARTIST_KEY +" ASC"),
			ARTIST_DESC = new SortOption(R.string.sort_artist_desc, MediaStore.Audio.Media.ARTIST_KEY +" DESC"),
			FILEPATH_ASC = new SortOption(R.string.sort_filepath_ascending, MediaStore.Audio.Media.DATA +" ASC"),
			FILEPATH_DESC = new SortOption(R.string.sort_filepath_descending, MediaStore.Audio.Media.DATA +" DESC"),
			DURATION_ASC = new SortOption(R.string.sort_duration_asc, MediaStore.Audio.Media.DURATION +" ASC"),
			DURATION_DESC = new SortOption(R.string.sort_duration_desc, MediaStore.Audio.Media.DURATION +" DESC"),
			YEAR_ASC = new SortOption(R.string.sort_year_ascending, MediaStore.Audio.Media.YEAR +" ASC, "+
					MediaStore.Audio.Media.ALBUM_KEY +" ASC, "+ MediaStore.Audio.Media.TRACK),
			YEAR_DESC = new SortOption(R.string.sort_year_descending, MediaStore.Audio.Media.YEAR +" DESC, "+
					MediaStore.Audio.Media.ALBUM_KEY +" ASC, "+ MediaStore.Audio.Media.TRACK),
			TRACK_NUMBER = new SortOption(R.string.sort_album_track_number, MediaStore.Audio.Media.TRACK);

	
	/**
	 * Album-list options; "maxyear" and "artist" are literal column names, and the trailing album
	 * key breaks ties among albums with the same year or song count.
	 */
	public static final SortOption ALBUM_TITLE_AZ = new SortOption(R.string.sort_Title_AZ, MediaStore.Audio.Albums.ALBUM_KEY),
			ALBUM_TITLE_ZA = new SortOption(R.string.sort_Title_ZA, MediaStore.Audio.Albums.ALBUM_KEY +" DESC"),
			ALBUM_MAX_YEAR_ASC = new SortOption(R.string.sort_year_ascending, "maxyear"
					+" ASC, "+ MediaStore.Audio.Albums.ALBUM_KEY),
			ALBUM_MAX_YEAR_DESC = new SortOption(R.string.sort_year_descending, "maxyear"
					+" DESC, "+ MediaStore.Audio.Albums.ALBUM_KEY),
			ALBUM_ARTIST_NAME_ASC = new SortOption(R.string.sort_artist_asc, 
					"artist"+" ASC"),
			ALBUM_ARTIST_NAME_DESC = new SortOption(R.string.sort_artist_desc, 
					"artist"+" DESC"),
			ALBUM_TRACK_COUNT = new SortOption(R.string.sort_tracks, MediaStore.Audio.Albums.NUMBER_OF_SONGS
					+" DESC, "+ MediaStore.Audio.Albums.ALBUM_KEY);
	
	
	/**
	 * Both count options sort DESC, so artists with the most albums or tracks come first.
	 */
	public static final SortOption ARTIST_TITLE_AZ = new SortOption(R.string.sort_Title_AZ, MediaStore.Audio.Artists.ARTIST_KEY +" ASC"),
			ARTIST_TITLE_ZA = new SortOption(R.string.sort_Title_ZA, MediaStore.Audio.Artists.ARTIST_KEY +" DESC"),
			ARTIST_ALBUM_COUNT = new SortOption(R.string.sort_albums, MediaStore.Audio.Artists.NUMBER_OF_ALBUMS
					+" DESC"),
			ARTIST_TRACK_COUNT = new SortOption(R.string.sort_tracks, MediaStore.Audio.Artists.NUMBER_OF_TRACKS
					+" DESC");
	
	
	/**
	 * PLAYLIST_NAME_AZ names no direction and so sorts ascending.
	 */
	public static final SortOption PLAYLIST_NAME_AZ = new SortOption(R.string.sort_Title_AZ, MediaStore.Audio.Playlists.NAME),
			PLAYLIST_NAME_ZA = new SortOption(R.string.sort_Title_ZA, MediaStore.Audio.Playlists.NAME +" DESC");
	
	/**
	 * Sorts on a literal "folder" column but reuses the ascending file-path label.
	 */
	public static final SortOption FOLDER = new SortOption(R.string.sort_filepath_ascending, "folder");
	
	public static final SortOption NAME_ASC = new SortOption(R.string.sort_Title_AZ, "name" +" ASC"),
			NAME_DESC = new SortOption(R.string.sort_Title_ZA, "name" +" DESC");
	
	/**
	 * No direction, so unlike the other count options this sorts fewest tracks first.
	 */
	public static final SortOption PLAYLIST_TRACK_COUNT = new SortOption(R.string.sort_tracks, "number_of_tracks");
	
	
	// ALTERNATIVE SORT OPTIONS:
	
	public static final SortOption TRACK_TITLE_AZ_ALT = new SortOption(R.string.sort_Title_AZ, "title_key"),
			TRACK_TITLE_ZA_ALT = new SortOption(R.string.sort_Title_ZA,  "title_key" +" DESC"),
			PLAY_ORDER_ALT = new SortOption(R.string.Standard, "play_order"),
			DATE_ADDED_DESC_ALT = new SortOption(R.string.sort_date_added_desc, "date_added" +" DESC"),
			ALBUM_ASC_ALT = new SortOption(R.string.sort_album_asc, "album_key" +" ASC, "+ "track"),
			ALBUM_DESC_ALT = new SortOption(R.string.sort_album_desc, "album_key" +" DESC, "+ "track"),
			ARTIST_ASC_ALT = new SortOption(R.string.sort_artist_asc, "artist_key" +" ASC"),
			ARTIST_DESC_ALT = new SortOption(R.string.sort_artist_desc, "artist_key" +" DESC"),
			FILEPATH_ASC_ALT = new SortOption(R.string.sort_filepath_ascending, "data" +" ASC"),
			FILEPATH_DESC_ALT = new SortOption(R.string.sort_filepath_descending, "data" +" DESC"),
			DURATION_ASC_ALT = new SortOption(R.string.sort_duration_asc, "duration" +" ASC"),
			DURATION_DESC_ALT = new SortOption(R.string.sort_duration_desc, "duration" +" DESC"),
			YEAR_ASC_ALT = new SortOption(R.string.sort_year_ascending, "year" +" ASC, "+
					"album_key" +" ASC, "+ "track"),
			YEAR_DESC_ALT = new SortOption(R.string.sort_year_descending, "year" +" DESC, "+
					"album_key" +" ASC, "+ "track"),
			TRACK_NUMBER_DATA = new SortOption(R.string.sort_album_track_number, "track"
					+", "+ "data");
	
	/**
	 * Album options written with literal column names instead of MediaStore constants;
	 * TRACKS_ALBUM breaks ties on "album" rather than "album_key".
	 */
	public static final SortOption ALBUM_TITLE_AZ_ALT = new SortOption(R.string.sort_Title_AZ, "album_key"),
			ALBUM_TITLE_ZA_ALT = new SortOption(R.string.sort_Title_ZA,  "album_key" +" DESC"),
			MIN_YEAR_ASC = new SortOption(R.string.sort_year_ascending, "minyear"
					+" ASC, "+ "album_key"),
			MIN_YEAR_DESC = new SortOption(R.string.sort_year_descending, "minyear"
					+" DESC, " + "album_key"),
			ALBUM_ARTIST_KEY_ASC = new SortOption(R.string.sort_artist_asc, "album_artist_key"+ " ASC, "
					+ "album_key"),
			ALBUM_ARTIST_KEY_DESC = new SortOption(R.string.sort_artist_desc, "album_artist_key"
					+" DESC, " + "album_key"),
			DATE_ADDED_ALBUM = new SortOption(R.string.sort_date_added_desc, "date_added"
					+" DESC, "+ "album_key"),
			TRACKS_ALBUM = new SortOption(R.string.sort_tracks, "numsongs"
					 + " DESC, "+ "album");
	
	/**
	 * Literal-name counterparts of the artist options, with the same directions.
	 */
	public static final SortOption ARTIST_AZ_ALT = new SortOption(R.string.sort_Title_AZ, "artist_key" +" ASC"),
			ARTIST_ZA_ALT = new SortOption(R.string.sort_Title_ZA, "artist_key" +" DESC"),
			ARTIST_ALBUMS_ALT = new SortOption(R.string.sort_albums,  "number_of_albums" +" DESC"),
			ARTIST_TRACKS_ALT = new SortOption(R.string.sort_tracks, "number_of_tracks" +" DESC");

	
	/**
	 * Cached preferences shared by all save and load methods; null until ensurePrefs runs with a
	 * non-null Context.
	 */
	static SharedPreferences prefs;

	/**
	 * Shows a cancelable chooser titled with R.string.Sort, listing the labels of options in array
	 * order; sortKey and additionalAction go unchanged to the click listener.
	 */
	public static final void showSortDialog(Activity c, SortOption[] options, String sortKey,
			@Nullable Runnable additionalAction)
	{
		// With a null activity or null array no dialog appears and nothing is reported.
		if(c != null && options != null)
		{
			AlertDialog.Builder b = new AlertDialog.Builder(c);
			b.setTitle(R.string.Sort);
			
			// Convert SortOption array to strings:
			List<String> strOpts = new ArrayList<String>(options.length);
			SortOption o;
			// Labels are added in array order, so a clicked row index is also an index into
			// options for the listener.
			for(int i = 0; i < options.length; i++)
			{
				o = options[i];
				
				strOpts.add(c.getString(o.titleResId));
			}
			
			StringListAdapter adapter = new StringListAdapter(c, strOpts);
			
			// The listener gets the same array instance, so the label order and the option order
			// stay matched.
			b.setAdapter(adapter, new SortClickListener(sortKey, options, additionalAction, c));
			// Cancel only dismisses the dialog; no sort is chosen.
			b.setNegativeButton(android.R.string.cancel, new NoOpClickListener5());
			
			b.setCancelable(true);
			
			try
			{
				// Any exception from show() is swallowed, so the caller cannot tell whether the
				// dialog appeared.
				b.show();
			}
			catch(Exception e)
			{
				// Failures to show the dialog are ignored.
			}		
		}
	}

	/** Make sure static prefs variable is set.
	 * @param context
	 * @return false if prefs were not set and context was null.
	 */
	private static boolean ensurePrefs(Context context)
	{
		// Three cases: prefs already cached returns true whatever the context; prefs null with a
		// context loads and caches them; both null returns false and callers fall back to
		// defaults.
		if(context != null || prefs != null)
		{
			if(prefs == null)
				prefs = PreferenceManager.getDefaultSharedPreferences(context);

			return true;
		}
		else
			return false;
	}
	
	public static void saveTrackSort(Context context, SortOption sortOption, String playlistId)
	{
		// The key is "Track_Sorting_" plus playlistId, e.g. playlist 7 gives "Track_Sorting_7". A
		// null sortOption or missing prefs saves nothing, and commit() writes synchronously with
		// its result ignored.
		if(ensurePrefs(context) && sortOption != null)
			prefs.edit().putString("Track_Sorting_" + playlistId, sortOption.sortClause).commit();
	}
	
	public static final String loadTrackSort(Context context, String playlistId, String defaultSort)
	{
		// defaultSort is returned both when prefs are unavailable and when no clause was saved for
		// this playlist.
		return (ensurePrefs(context)) ? prefs.getString("Track_Sorting_" + playlistId,
				defaultSort) : defaultSort;
	}

	/**
	 * @return all sort options for a list of tracks including playorder option
	 */
	public static final SortOption[] getTrackSortOptions()
	{
		// PLAY_ORDER comes first here; each call builds a new array, so callers may reorder it
		// without affecting others.
		return new SortOption[] { PLAY_ORDER, TRACK_TITLE_AZ, TRACK_TITLE_ZA, DATE_ADDED_DESC,
				ALBUM_ASC, ALBUM_DESC, ARTIST_ASC, ARTIST_DESC, DURATION_ASC,
				FILEPATH_ASC, YEAR_ASC, YEAR_DESC };
	}

	/**
	 * @return all sort options for a list of tracks without playorder option
	 */
	public static final SortOption[] getTrackSortOptionsNoPlayOrder()
	{
		// Same list as getTrackSortOptions without PLAY_ORDER, for lists that have no play order
		// column.
		return new SortOption[] { TRACK_TITLE_AZ, TRACK_TITLE_ZA, DATE_ADDED_DESC,
				ALBUM_ASC, ALBUM_DESC, ARTIST_ASC, ARTIST_DESC, DURATION_ASC,
				FILEPATH_ASC, YEAR_ASC, YEAR_DESC};
	}

	public static final SortOption[] getPlaylistSortOptions()
	{
		// Same choices as getTrackSortOptionsNoPlayOrder, but built from the literal-column
		// options.
		return new SortOption[] { TRACK_TITLE_AZ_ALT, TRACK_TITLE_ZA_ALT, DATE_ADDED_DESC_ALT,
				ALBUM_ASC_ALT, ALBUM_DESC_ALT, ARTIST_ASC_ALT, ARTIST_DESC_ALT, DURATION_ASC_ALT,
				FILEPATH_ASC_ALT, YEAR_ASC_ALT, YEAR_DESC_ALT };
	}

	/**
	 * @return a set of sort options suitable for list of tracks
	 * in an album that is sorted by track number
	 */
	public static final SortOption[] getTrackNumberSortOptions()
	{
		// Leads with TRACK_NUMBER and leaves out the album options, since these lists hold tracks
		// sorted by track number.
		return new SortOption[] { TRACK_NUMBER, TRACK_TITLE_AZ, TRACK_TITLE_ZA, DATE_ADDED_DESC,
				ARTIST_ASC, ARTIST_DESC, DURATION_ASC,
				FILEPATH_ASC, YEAR_ASC, YEAR_DESC};
	}

	public static final SortOption[] getPlaylistTrackSortOptions()
	{
		// Leads with TRACK_NUMBER_DATA, which sorts by track and then by path, and otherwise uses
		// literal-column options.
		return new SortOption[] { TRACK_NUMBER_DATA, TRACK_TITLE_AZ_ALT, TRACK_TITLE_ZA_ALT, DATE_ADDED_DESC_ALT,
				ARTIST_ASC_ALT, ARTIST_DESC_ALT, DURATION_ASC_ALT,
				FILEPATH_ASC_ALT, YEAR_ASC_ALT, YEAR_DESC_ALT };
	}


	public static final SortOption[] getAlbumSortOptions()
	{
		// Uses the MediaStore album constants; artist sorting here uses the literal "artist"
		// column.
		return new SortOption[] { ALBUM_TITLE_AZ, ALBUM_TITLE_ZA, ALBUM_MAX_YEAR_ASC, ALBUM_MAX_YEAR_DESC,
				ALBUM_ARTIST_NAME_ASC, ALBUM_ARTIST_NAME_DESC, ALBUM_TRACK_COUNT };
	}
	
	public static final SortOption[] getAlbumArtistSortOptions()
	{
		// Offers minimum year and date added, which getAlbumSortOptions lacks.
		return new SortOption[] { ALBUM_TITLE_AZ_ALT, ALBUM_TITLE_ZA_ALT, MIN_YEAR_ASC, MIN_YEAR_DESC,
				DATE_ADDED_ALBUM, ALBUM_ARTIST_KEY_ASC, ALBUM_ARTIST_KEY_DESC, TRACKS_ALBUM};
	}

	public static final SortOption[] getArtistSortOptions()
	{
		// Title options first, then tracks before albums; the label order sets the row order in
		// the dialog.
		return new SortOption[] { ARTIST_TITLE_AZ, ARTIST_TITLE_ZA, ARTIST_TRACK_COUNT,
				ARTIST_ALBUM_COUNT };
	}
	
	public static final SortOption[] getArtistSortOptionsAlt()
	{
		// Same order as getArtistSortOptions, using the literal-column options.
		return new SortOption[] { ARTIST_AZ_ALT, ARTIST_ZA_ALT, ARTIST_TRACKS_ALT,
				ARTIST_ALBUMS_ALT };
	}
	
	public static final String loadAlbumSort(Context context, String key, String defaultVale)
	{
		// The "Album_Sorting_" prefix keeps album clauses apart from track clauses saved under the
		// same key.
		return (ensurePrefs(context)) ? prefs.getString("Album_Sorting_" + key,
				defaultVale) : defaultVale;
	}
	
	public static final String loadArtistSort(Context context, String key, String defaultValue)
	{
		// Reads from its own "Artist_Sorting_" prefix and, like the other loaders, returns
		// defaultValue when prefs are unavailable or nothing is stored.
		return (ensurePrefs(context)) ? prefs.getString("Artist_Sorting_" + key,
				defaultValue) : defaultValue;
	}

}
