/*
 * Searches tracks, playlists and genres for a text term and reports one combined list through a
 * ResultCollector shared with a second query. Tracks are read as bare ids from the app's own
 * SQLite library or from MediaStore. Playlists come from either source, while genres always come
 * from MediaStore. Each section gets an optional header and, when it reaches its cap of 8, a
 * HeaderItem. Under the collector's lock, the first query to finish stores its list; a second
 * finisher appends its entries to the stored list and posts that same list object.
 */
package com.ixvivio.bpcommon.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.provider.MediaStore;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.database.BlacklistDatabase;
import com.ixvivio.bpcommon.model.Genre;
import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.model.SectionEntry;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

final class TrackPlaylistGenreQuery implements Runnable {
    final SearchResultsAdapter adapter;
    private ResultCollector collector;
    private String query;
    
	TrackPlaylistGenreQuery(SearchResultsAdapter adapter,ResultCollector collector, String query) {
		this.adapter = adapter;
		this.collector = collector;
		// Quotes are doubled so the term stays inside the SQL string literals
		this.query = query != null ? query.replace("'", "''") : null;
	}

	@Override
	public final void run() {
		/* TRACK QUERY */
		Cursor tracks = null;
		// With all three searches off, an empty contribution still goes to the collector so the
		// other query's results get posted.
		if(!adapter.settings.searchTracks && !adapter.settings.searchPlaylists && !adapter.settings.searchGenres){
			// No results
			List tmp = new ArrayList(0);
			synchronized (collector) {
				if (collector.results == null) {
					collector.results = tmp;
				} else {
					// Here the shared stored list itself is grown and posted, not a copy of it.
					collector.results.addAll(tmp);
					if (collector.adapter.handler != null)
						collector.adapter.handler.post(new ResultsUpdater(collector.adapter, collector.results));
				}
			}
		} else {
			// As in the album search, the try is the body of the if. With searchTracks off, tracks
			// stays null while playlists and genres still run.
			if(adapter.settings.searchTracks)
			try {
				if(AudioLibraryDatabase.isUseCustomAudioLib(adapter.context)){
					
					final AudioLibraryDatabase handler = AudioLibraryDatabase.getInstance(adapter.context);
					if(handler != null){
						// Only the id column is read, and each id is later turned into a full
						// Track.
						String selection = "title LIKE ('%"+query+"%') OR "+
							"artist LIKE ('%"+query+"%') OR album LIKE ('%"+query+"%')";
						String limit = null;
						if(adapter.settings.limitTracks)limit = "8";
						String[] columns = new String[]{"id"};
			        	tracks = handler.getReadableDatabase().query("audio", columns,
			        			selection,null,null,null,"title_key", limit);
			        } else {
			        	// Without a library handle the whole run ends here with an empty
			        	// contribution, which skips playlists and genres too.
			        	List tmp = new ArrayList(0);
			        	synchronized (collector) {
							if(collector.results == null)collector.results = tmp;
							else {
								collector.results.addAll(tmp);
								if(collector.adapter.handler != null)
									collector.adapter.handler.post(new ResultsUpdater(collector.adapter, collector.results));
							}
						}
			        	return;
			        }
				} else {
					String optional = TrackUtils.getTrackFilter(adapter.context);
		            boolean hasFilter = optional != null;
		            // With a track filter F, the selection becomes F AND ( title LIKE ... OR
		            // artist LIKE ... OR album LIKE ... ). The parentheses keep all three OR terms
		            // under the filter.
		            String selection = optional == null ? "" : optional + " AND ( ";
		            selection += MediaStore.Audio.Media.TITLE + " LIKE ('%" + query + "%') "
		                    + "OR " + MediaStore.Audio.Media.ARTIST + " LIKE ('%" + query + "%') "
		                    + "OR " + MediaStore.Audio.Media.ALBUM + " LIKE ('%" + query + "%')";
		            if (hasFilter) {
		                selection += " )";
		            }
		            String exClause = TrackUtils.getExcludedTracksSelection(adapter.context);
		            if (exClause != null) {
		                selection += " AND ( " + exClause + " ) ";
		            }
		            
		            String[] selectionArgs = null;
		            // BLACKLIST
		            if (AppUtils.isExBuild
		                    && AppSettings.isBlacklistingEnabled(adapter.context)) {
		            	
		                BlacklistDatabase blacklist = BlacklistDatabase
		                        .getInstance(adapter.context);
		                if (blacklist != null) {
		                    List<String> folderPatterns = blacklist.getPathPatterns();
		                    if (folderPatterns != null && !folderPatterns.isEmpty()) {
		                        // add to selection
		                        StringBuilder stringCondition = new StringBuilder();
		                        // first starts false and records whether a clause has been written
		                        // yet. Each pattern adds one NOT LIKE placeholder joined by AND,
		                        // and selectionArgs binds the patterns in the same order. For
		                        // example, two patterns give ( data NOT LIKE ? AND data NOT LIKE ?
		                        // ) with the two patterns as arguments.
		                        boolean first = false;
		                        for (int i = 0; i < folderPatterns.size(); i++) {
		                            if (!first) {
		                                stringCondition.append(MediaStore.Audio.Media.DATA
		                                        + " NOT LIKE ?");
		                                first = true;
		                            } else {
		                                stringCondition
		                                        .append(" AND "
		                                                + MediaStore.Audio.Media.DATA
		                                                + " NOT LIKE ?");
		                            }
		                        }
		                        // Combine strings
		                        selection += " AND ( " + stringCondition.toString() + " )";
		                        selectionArgs = folderPatterns.toArray(new String[folderPatterns.size()]);
		                    }
		                }
		            }
		            
		            String limit = null;
		    		if(adapter.settings.limitTracks)limit = "8";
		    		String sort = MediaStore.Audio.Media.TITLE_KEY;
		    		// The cap is carried in the sort string because ContentResolver.query has no
		    		// limit argument.
		    		if(limit != null) sort+= " limit "+limit;
					String[] columns = new String[]{MediaStore.Audio.Media._ID};
			        tracks = adapter.context.getContentResolver().query(
			        		MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							columns, selection, selectionArgs, sort);
				}
			} catch (SQLiteException e) {
				// Return empty list results
				List tmp = new ArrayList(0);
				// A failed track query ends the run with an empty contribution, skipping playlists
				// and genres as well.
				synchronized (collector) {
					if(collector.results == null)collector.results = tmp;
					else {
						collector.results.addAll(tmp);
						if(collector.adapter.handler != null)
							collector.adapter.handler.post(new ResultsUpdater(collector.adapter, collector.results));
					}
				}
				return;
			} catch(Exception e){
				// Return empty list results
				List tmp = new ArrayList(0);
				synchronized (collector) {
					if(collector.results == null)collector.results = tmp;
					else {
						collector.results.addAll(tmp);
						if(collector.adapter.handler != null)
							collector.adapter.handler.post(new ResultsUpdater(collector.adapter, collector.results));
					}
				}
				return;
			}
			
			List genres = null;
			// playlists starts empty and stays empty when searchPlaylists is off. genres stays
			// null unless a genre cursor is read.
			List playlists = new ArrayList();
			if(adapter.settings.searchPlaylists) {
				// Try to load playlists
				Cursor playlistCursor;
				try {
					String selection;
					String limit = null;
					String sort;
					// In the custom library, playlists come from the audio_playlists table. A
					// missing handle leaves the cursor null and the section empty.
					if(AudioLibraryDatabase.isUseCustomAudioLib(adapter.context)){
						selection = "name LIKE ('%"+query+"%') ";
						if(adapter.settings.limitPlaylists)limit = "8";
						sort = "name";
						String[] columns = new String[]{"id", "name"};
						AudioLibraryDatabase handler = AudioLibraryDatabase.getInstance(adapter.context);
						if(handler != null) playlistCursor = handler.getReadableDatabase().query("audio_playlists", columns,
		        	   				selection, null, null, null, sort, limit);
						else playlistCursor = null;
					} else {
						
						selection = MediaStore.Audio.Playlists.NAME + " LIKE ('%" + query + "%') ";
						if(adapter.settings.limitPlaylists)limit = "8";
						sort = MediaStore.Audio.Playlists.DEFAULT_SORT_ORDER;
						if(limit != null) sort+= " limit "+limit;
						String[] columns = new String[]{MediaStore.Audio.Playlists._ID,
		        	   					MediaStore.Audio.Playlists.NAME};
						playlistCursor = adapter.context.getContentResolver().query(
								MediaStore.Audio.Playlists.getContentUri("external"),
								columns, selection, null, sort);
				        
					}
				} catch(SQLiteException e){
					// Only SQLiteException is caught here. The playlist section is then left out
					// while genres and tracks continue.
					playlistCursor = null;
				}
				
				if(playlistCursor != null){
					if (playlistCursor.getCount() > 0) {
						if(adapter.settings.showHeaders)
						playlists.add(new SectionEntry(adapter.context
								.getString(R.string.Playlists_uppercase)));
					}
					// The loop walks the cursor by count from the first row, reading column 0 as
					// the id and column 1 as the name.
					playlistCursor.moveToFirst();
					for (int i = 0; i < playlistCursor.getCount(); i++) {
						Playlist play = new Playlist();
						play.title = playlistCursor.getString(1);
						// A playlist whose title equals the fixed favorites name is listed only
						// when showFavorites is set. The more-entry below still counts it, because
						// it tests the raw cursor count.
						if(!play.title.equals("BlackPlayer Favorites") || adapter.settings.showFavorites){
							play.id = playlistCursor.getInt(0);
							playlists.add(play);
						}
						playlistCursor.moveToNext();
					}
					if (playlistCursor.getCount() >= 8 && adapter.settings.limitPlaylists) {
						playlists.add(new HeaderItem(HeaderItem.ITEM_TYPE_PLAYLISTS));
					}
					playlistCursor.close();
				}
			}
			
			if(adapter.settings.searchGenres) {
				Cursor genreCursor = null;
				// Genres are always read from MediaStore, even when the custom library is in use.
				// A SQLiteException is swallowed, leaving the cursor null and genres null.
				try { // Load genres
					String selection = MediaStore.Audio.Genres.NAME + " LIKE ('%"
							+ query + "%') ";
					String sort = MediaStore.Audio.Genres.DEFAULT_SORT_ORDER;
					String[] columns = new String[]{MediaStore.Audio.Genres._ID,
			        	   					MediaStore.Audio.Genres.NAME};
					if(adapter.settings.limitGenres)sort+=" limit 8";
					genreCursor = adapter.context.getContentResolver().query(
							MediaStore.Audio.Genres.getContentUri("external"),
							columns, selection, null, sort);
				} catch (SQLiteException e) {
				}

				if (genreCursor != null) {
					genres = new ArrayList(0);
					if (genreCursor.getCount() > 0) {
						if(adapter.settings.showHeaders)
						genres.add(new SectionEntry(adapter.context.getString(R.string.Genres_uppercase)));
					}
					genreCursor.moveToFirst();
					for (int i = 0; i < genreCursor.getCount(); i++) {
						Genre genre = new Genre(genreCursor.getInt(0), genreCursor.getString(1));
						genres.add(genre);
						genreCursor.moveToNext();
					}
					if (genreCursor.getCount() >= 8 && adapter.settings.limitGenres) {
						genres.add(new HeaderItem(HeaderItem.ITEM_TYPE_PLAYLISTS));
					}

					genreCursor.close();
				}
			}
			
			// The section order in this contribution is playlists, then genres, then tracks.
			List list = new ArrayList();
			if (playlists != null)list.addAll(playlists);
			if(genres != null)list.addAll(genres);
			
			try {
				if(adapter.settings.searchTracks){
					if(tracks != null)
					if (tracks.getCount() > 0) {
						if(adapter.settings.showHeaders)list.add(new SectionEntry(adapter.context.getString(R.string.Tracks_uppercase)));
					}
					while (tracks != null && tracks.moveToNext()) {
						// Each id is resolved to a Track, and ids that resolve to null are
						// dropped. The more-entry still depends on the raw row count.
						Track track = TrackUtils.getTrackById(tracks.getInt(0), adapter.context);
						if (track != null) {
							list.add(track);
						}
					}
					if(tracks != null)if (tracks.getCount() >= 8 && adapter.settings.limitTracks) {
						list.add(new HeaderItem(HeaderItem.ITEM_TYPE_SONGS));
					}
					if(tracks != null)tracks.close();
				}
			} catch (Throwable e) {AppUtils.logException(e);
			}
			// As second finisher, these entries go after the stored ones, and the shared stored
			// list is what gets posted.
			if (collector != null) {
				synchronized (collector) {	
					if (collector.results == null) {
						collector.results = list;
					} else {
						collector.results.addAll(list);
						if (collector.adapter.handler != null)
						collector.adapter.handler.post(new ResultsUpdater(collector.adapter, collector.results));
					}
				}
			}
		}

	}
}
