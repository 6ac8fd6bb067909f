package com.ixvivio.bpcommon.adapter;

/**
 * Options of a search. The match and show flags are set by the search screen; the search, limit
 * and header flags are what the queries read, and SearchResultsAdapter.search derives them from
 * the former before each search.
 */
public final class SearchOptions {

	/** Which kinds of items are searched. */
	public boolean matchGenre, matchAlbum, matchArtist, matchTitle, matchComposer, matchPath;
	/** Show a short list of at most 8 entries, ended by a "more" entry, for this kind. */
	public boolean showAlbums, showTracks, showArtists, showGenres, showPlaylists;

	boolean searchTracks, searchAlbums, searchArtists, searchGenres, searchPlaylists;
	boolean limitTracks, limitAlbums, limitArtists, limitGenres, limitPlaylists;
	boolean showHeaders, showFavorites;
}
