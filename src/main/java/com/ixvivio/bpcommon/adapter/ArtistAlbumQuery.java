/*
 * Searches artists and albums for a text term, either in the app's own SQLite library tables or in
 * the Android MediaStore, and turns the rows into Album, Artist, SectionEntry and HeaderItem
 * entries. run opens the artist cursor first and the album cursor second, then builds one list
 * with the album section ahead of the artist section. The list goes to a ResultCollector shared
 * with a second query. Under the collector's lock, the first query to finish stores its list
 * there. The second puts its own list in front of the stored one and posts a ResultsUpdater to the
 * adapter's handler. Every early exit still reports a list, empty if need be, so the pairing
 * completes.
 */
package com.ixvivio.bpcommon.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.database.BlacklistDatabase;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.model.SectionEntry;
import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

final class ArtistAlbumQuery implements Runnable {
	
    final SearchResultsAdapter adapter;
    private ResultCollector collector;
    private String query;
    
	/**
	 * The term is pasted into the LIKE patterns as text rather than bound as an argument. A null
	 * term stays null and reaches the SQL as the pattern %null%.
	 */
	public ArtistAlbumQuery(SearchResultsAdapter adapter,ResultCollector collector, String query) {
		this.adapter = adapter;
		// Quotes are doubled so the term stays inside the SQL string literals
		this.query = query != null ? query.replace("'", "''") : null;
		this.collector = collector;
	}
	
	@Override
	public final void run() {
		// With both searches off, an empty list is still reported so that the other query's
		// results get posted.
		if(!adapter.settings.searchArtists && !adapter.settings.searchAlbums){
			List tmp = new ArrayList(0);
			// A null results field means this query finished first, so it parks its list and posts
			// nothing. Otherwise the stored list is appended to this one and the combined list is
			// posted, but only when the handler exists.
			synchronized (collector) {
				if (collector.results == null) {
					collector.results = tmp;
				} else {
					tmp.addAll(collector.results);
					if (collector.adapter.handler != null) {
						collector.adapter.handler.post(new ResultsUpdater(collector.adapter,tmp));
					}
				}
			}
			return;
		}
		/* ARTIST QUERY */
		Cursor artists = null;
		if(adapter.settings.searchArtists) {
			if(AudioLibraryDatabase.isUseCustomAudioLib(adapter.context)){
				final AudioLibraryDatabase handler = AudioLibraryDatabase.getInstance(adapter.context);
				try {
					if(handler != null){
				    	// SQLiteDatabase.query takes the row limit as its own argument, so a limit
				    	// of "8" caps the rows when limitArtists is set.
				    	String selection = "artist LIKE ('%"+query+"%')";
						String limit = null;
						if(adapter.settings.limitArtists)limit = "8";
				        artists = handler.getReadableDatabase().query("artists_info", 
				        		new String[]{"artist", "id", "number_of_tracks", "number_of_albums"},
				        		selection,null,null,null, "artist_key", limit);
					} else {
						// Without a library handle the run ends here with an empty list, so the
						// album query never runs either.
						final List tmp = new ArrayList(0);
						synchronized (collector) {
							if (collector.results == null) {
								collector.results = tmp;
							} else {
								tmp.addAll(collector.results);
								if (collector.adapter.handler != null) {
									collector.adapter.handler.post(new ResultsUpdater(collector.adapter,tmp));
								}
							}
						}
						return;
					}
				} catch(SQLiteException exception){
					// Return empty list results
					final List tmp = new ArrayList(0);
					synchronized (collector) {
						if (collector.results == null) {
							collector.results = tmp;
						} else {
							tmp.addAll(collector.results);
							if (collector.adapter.handler != null) {
								Runnable post = new ResultsUpdater(collector.adapter, tmp);
								collector.adapter.handler.post(post);
							}
						}
					}
					AppUtils.onDatabaseError();
					return;
				} catch(Exception e){
					final List tmp = new ArrayList(0);
					// Return empty list results
					synchronized (collector) {
						if (collector.results == null) {
							collector.results = tmp;
						} else {
							tmp.addAll(collector.results);
							if (collector.adapter.handler != null) {
								Runnable post = new ResultsUpdater(collector.adapter, tmp);
								collector.adapter.handler.post(post);
							}
						}
					}
					AppUtils.logException(e);
					return;
				}
			} else {
				// The blacklist adds a NOT IN filter over artist ids only when there are between 1
				// and 997 ids. With none, or with 998 or more, no id filter is applied.
				String selection = MediaStore.Audio.Artists.ARTIST + " LIKE ('%"+query+"%')";
				// BLACKLIST
				if (AppSettings.isBlacklistingEnabled(adapter.context)) {
					BlacklistDatabase blacklist = BlacklistDatabase.getInstance(adapter.context);
					if (blacklist != null) {
						String[] ids = blacklist.getArtistIds();
						if (ids.length > 0 && ids.length < 998) {
							selection += " AND "
									+ MediaStore.Audio.Artists._ID + " NOT IN ("
									+ TextUtils.join(",", ids) + ")";
						}
					}
				}
				String[] columns = new String[] { MediaStore.Audio.Artists.ARTIST,MediaStore.Audio.Artists._ID, 
						MediaStore.Audio.Artists.NUMBER_OF_TRACKS, MediaStore.Audio.Artists.NUMBER_OF_ALBUMS };
				try {
					String sort = MediaStore.Audio.Artists.ARTIST_KEY;
					// ContentResolver.query has no limit parameter, so the cap is carried in the
					// sort string: the artist key column followed by " limit 8".
					if(adapter.settings.limitArtists)sort+=" limit 8";
					artists = adapter.context.getContentResolver().query(
							MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, columns,
							selection, null, sort);
				} catch(SQLiteException exception){
					// Return empty list results
					final List tmp = new ArrayList(0);
					synchronized (collector) {
						if (collector.results == null) {
							collector.results = tmp;
						} else {
							tmp.addAll(collector.results);
							if (collector.adapter.handler != null) {
								Runnable post = new ResultsUpdater(collector.adapter, tmp);
								collector.adapter.handler.post(post);
							}
						}
					}
					return;
				} catch(Exception e){
					final List tmp = new ArrayList(0);
					// Return empty list results
					synchronized (collector) {
						if (collector.results == null) {
							collector.results = tmp;
						} else {
							tmp.addAll(collector.results);
							if (collector.adapter.handler != null) {
								Runnable post = new ResultsUpdater(collector.adapter, tmp);
								collector.adapter.handler.post(post);
							}
						}
					}
					// Failures other than SQLiteException are sent to Crashlytics before an empty
					// list is reported.
					Crashlytics.logException(e);
					return;
				}
			}
		}
		
		/* ALBUM QUERY */
		Cursor albums = null; // Load albums
		// The try block is the body of this if. With searchAlbums off, nothing is queried and
		// albums stays null.
		if(adapter.settings.searchAlbums)
		try {
			if(AudioLibraryDatabase.isUseCustomAudioLib(adapter.context)){
				final AudioLibraryDatabase handler = AudioLibraryDatabase.getInstance(adapter.context);
				if(handler != null){
					String limit = null;
			    	String selection = "album LIKE ('%"+query+"%') OR album_artist LIKE ('%"+query+"%') ";
					if(adapter.settings.limitAlbums)limit = "8";
					String[] columns = new String[]{"album_id", "album", "numsongs", "album_artist"};
					String sort = "album";
			        albums = handler.getReadableDatabase().query("albums_info", columns,
			        		selection,null,null,null,sort,limit);
				} else {
					final List tmp = new ArrayList();
					synchronized (collector) {
						if (collector.results == null) {
							collector.results = tmp;
						} else {
							tmp.addAll(collector.results);
							if (collector.adapter.handler != null) {
								Runnable r = new ResultsUpdater(collector.adapter, tmp);
								collector.adapter.handler.post(r);
							}
						}
					}
					// The artist cursor is already open here, so each early exit from the album
					// step closes it first.
					if(artists != null)artists.close();
					return;
				}
			} else {
				
				String selection = MediaStore.Audio.Albums.ALBUM
						+ " LIKE ('%" + query + "%') OR "
						+ MediaStore.Audio.Albums.ARTIST + " LIKE ('%"
						+ query + "%') ";
				
				// BLACKLIST
				if (AppSettings.isBlacklistingEnabled(adapter.context)) {
					BlacklistDatabase blacklist = BlacklistDatabase.getInstance(adapter.context);
					if (blacklist != null) {
						String[] ids = blacklist.getAlbumIds();
						if (ids.length > 0 && ids.length < 998) {
							// The two OR terms are wrapped in parentheses before the blacklist is
							// appended, because AND binds tighter than OR. Unwrapped, the NOT IN
							// would restrict only the artist match.
							selection = "( "+selection+" ) AND "
									+ MediaStore.Audio.Albums._ID + " NOT IN ("
									+ TextUtils.join(",", ids) + ")";
						}
					}
				}
				String limit = null;
				if (adapter.settings.limitAlbums)limit = "8";
				String sort = MediaStore.Audio.Albums.DEFAULT_SORT_ORDER;
				
				String[] columns = new String[]{MediaStore.Audio.Albums._ID,
	        	   		MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.NUMBER_OF_SONGS,
	        	   		MediaStore.Audio.Albums.ARTIST};
				if(limit != null) sort+= " limit "+limit;
		        albums = adapter.context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI ,
		        		columns,selection,null,sort);
			}
		} catch (SQLiteException e) {
			final List tmp = new ArrayList();
			// Return empty list results
			synchronized (collector) {
				if (collector.results == null) {
					collector.results = tmp;
				} else {
					tmp.addAll(collector.results);
					if (collector.adapter.handler != null) {
						Runnable r = new ResultsUpdater(collector.adapter, tmp);
						collector.adapter.handler.post(r);
					}
				}
			}
			if(artists != null)artists.close();
			return;
		} catch(Throwable e){
			// Anything else thrown while opening the album cursor, Errors included, is logged and
			// reported as an empty list.
			AppUtils.logException(e);
			if(artists != null)artists.close();
			
			final List tmp = new ArrayList();
			// Return empty list results
			synchronized (collector) {
				if (collector.results == null) {
					collector.results = tmp;
				} else {
					tmp.addAll(collector.results);
					if (collector.adapter.handler != null) {
						Runnable r = new ResultsUpdater(collector.adapter, tmp);
						collector.adapter.handler.post(r);
					}
				}
			}
			return;
		}
		
		// RESULTS
		int amountA = albums != null ? albums.getCount() : 1;
		int amountB = artists != null ? artists.getCount() : 1;

		List list = new ArrayList(amountA + amountB);
		
		// Albums
		if (albums != null && albums.getCount() > 0) {
			// A header is added only for a non-empty section. If the string lookup throws, a fixed
			// English label is used instead.
			if(adapter.settings.showHeaders){
				try{
					list.add(new SectionEntry(adapter.context
							.getString(R.string.Albums_uppercase)));
				} catch(Throwable e){
					list.add(new SectionEntry("ALBUMS"));
				}
			}
		}
		Album last = null;
		boolean mergeAlbums = AlbumLookup.isMergeAlbums(adapter.context);
		try {
			while (albums != null && albums.moveToNext()) {
				// The column positions match both album column arrays: id, title, song count,
				// artist.
				String title = albums.getString(1);
				Album a = new Album(albums.getInt(0), title, albums.getInt(2),
						albums.getString(3));
				// When merging, a row whose non-null title equals the previous kept album becomes
				// a sub-album of that album. Only adjacent rows are compared, so merging depends
				// on the sort order placing equal titles together. For example, rows Live, Live,
				// Solo give two entries, with the first Live holding the second.
				if(mergeAlbums){
					if(last == null || title == null || !title.equals(last.title)){
						list.add(a);
						last = a;
					} else last.addSubAlbum(a);
				} else list.add(a);
			}
			// The limit caps the cursor at 8 rows, so a count of 8 means more matches may exist.
			// The count is of raw rows taken before merging, so the more-entry can follow fewer
			// than 8 visible albums.
			if (albums != null && albums.getCount() >= 8 && adapter.settings.limitAlbums) {
				list.add(new HeaderItem(HeaderItem.ITEM_TYPE_ALBUM));
			}
		} catch (Throwable e) {
			AppUtils.logException(e);
		}
		
		if(adapter.settings.searchArtists){
			// Artists
			if (artists != null && artists.getCount() > 0) {
				if(adapter.settings.showHeaders)
				try {
					list.add(new SectionEntry(adapter.context.getString(R.string.Artists_uppercase)));
				} catch(Throwable e){
					list.add(new SectionEntry("ARTISTS"));
					AppUtils.logException(e);
				}
				
			}
			try {
				while (artists != null && artists.moveToNext()) {
					// The artist columns are read as name, id, track count, album count, which is
					// why the indices run 1, 0, 2, 3.
					list.add(new Artist(artists.getInt(1), artists.getString(0),
							artists.getInt(2), artists.getInt(3)));
				}
				if (artists != null && artists.getCount() >= 8 && adapter.settings.limitArtists) {
					list.add(new HeaderItem(HeaderItem.ITEM_TYPE_ARTISTS));
				}
			} catch (Throwable e) {
				AppUtils.logException(e);
			}
		}
		// Both cursors are closed before the list is handed over, because the entries were built
		// from values already read out of the rows.
		if(artists != null)artists.close();
		if(albums != null)albums.close();
		
		// For example, if the stored list holds a playlist header and two tracks, the posted list
		// is the album section, then the artist section, then those three entries.
		if (collector != null) {
			synchronized (collector) {
				if (collector.results == null) {
					collector.results = list;
				} else {
					list.addAll(collector.results);
					if (collector.adapter.handler != null) {
						collector.adapter.handler.post(new ResultsUpdater(collector.adapter, list));
					}
				}
			}
		}
	}
}
