/*
 * Genre operations that each branch on AudioLibraryDatabase.isUseCustomAudioLib. Either they
 * delegate to the custom library database, or they query the MediaStore genre and genre-member
 * tables through TrackUtils.queryTracks or the content resolver. Playback helpers push a genre's
 * track ids and paths into the MusicController singleton and fire its change notifications after
 * all inserts. Listing helpers count members per genre to apply the genre_hide_empty and
 * genre_hide_small preferences, and store the result in TrackUtils.albumCache. Lookups by name
 * work alongside getGenreNames, whose multi-genre placeholder string getGenreByName refuses.
 */
package com.ixvivio.bpcommon.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.model.Genre;
import com.ixvivio.bpcommon.model.Track;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public final class GenreUtil {

    /**
     * Read by index in getAllGenres: column 0 is the id and column 1 is the name.
     */
    private static final String[] genreColumns = new String[] {
            "_id", "name"
    };

    public static boolean updateGenre(Context context, int genreId) {
        return updateGenreMembers(context, genreId, false);
    }

    public static boolean updateGenreOrdered(Context context, int genreId) {
        return updateGenreMembers(context, genreId, true);
    }

    /**
     * The queue flag picks the insertion style. On the custom library path it chooses between
     * enqueueTracksLast and queueTracks. On the MediaStore path it chooses between
     * insertPathAtFront calls made in reverse row order and insertStreamTrackFront calls made in
     * row order.
     */
    private static boolean updateGenreMembers(Context context, int genreId,
            boolean queue) {
        // Starts true, and only a null or empty MediaStore cursor turns it false. On the custom
        // path it is replaced by the TrackUtils result.
        boolean nowPlaying = true;

        // Id -1 is rejected in the same way as a null context, here and in the other genre
        // methods.
        if (context == null || genreId == -1) {
            return false;
        }

        if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
            if (queue) {
                nowPlaying = TrackUtils.enqueueTracksLast(context,
                    AudioLibraryDatabase.getGenreTracks(context, genreId));
            } else {
                nowPlaying = TrackUtils.queueTracks(context,
                    AudioLibraryDatabase.getGenreTracks(context, genreId));
            }
        } else {
            String sortOrder = TrackSorting.loadTrackSort(context,
                    "Genre", "album,track");

            String[] projection = new String[] {
                    "_id", "_data"
            };
            Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external",
                    genreId);
            Cursor c = TrackUtils.queryTracks(context, uri, projection, null,
                    null, sortOrder);
            
            if (c == null) {
                nowPlaying = false;
            } else if (c.getCount() == 0) {
                // The empty cursor is closed here because the final close is only reached in the
                // branch that inserts.
                c.close();
                nowPlaying = false;
            } else {
                MusicController player = MusicController.getInstance();

                if (c.moveToFirst()) {
                    if (queue) {
                        // Both arrays are filled in one pass, so ids[i] and paths[i] describe the
                        // same row.
                        int[] ids = new int[c.getCount()];
                        String[] paths = new String[c.getCount()];

                        for (int i = 0; !c.isAfterLast(); i++, c.moveToNext()) {
                            ids[i] = c.getInt(0);
                            paths[i] = c.getString(1);
                        }
                        // Appended from the last track backwards
                        for (int i = ids.length - 1; i >= 0; i--) {
                            // For rows A, B, C this calls insertPathAtFront with C, then B, then
                            // A, so A is the last one inserted.
                            player.insertPathAtFront(paths[i], ids[i]);
                        }
                    } else {
                        do {
                            final String path = c.getString(1);
                            final int id = c.getInt(0);
                            player.insertStreamTrackFront(path, id);
                        } while (c.moveToNext());
                    }
                }
                // Notifications fire once after every track is inserted, not per track. The
                // up-next notification is sent only in queue mode.
                player.notifyQueueChanged();
                if (queue) player.notifyUpNextChanged(true);
                c.close();
            }
        }

        return nowPlaying;
    }

    /**
     * On the MediaStore path this saves the queue state, inserts the genre's tracks and starts
     * playback. The custom-library path only asks TrackUtils.playTracks. Returns false for a
     * null context, id -1 or no rows.
     */
    public static boolean refreshGenreCache(Context c, int genreId) {
        boolean nowPlaying;

        if (c == null || genreId == -1) {
            return false;
        }

        if (AudioLibraryDatabase.isUseCustomAudioLib(c)) {

            List<Track> tracks = AudioLibraryDatabase.getGenreTracks(c, genreId);
            nowPlaying = TrackUtils.playTracks(c, tracks);

        } else {

            String sortOrder = TrackSorting.loadTrackSort(c,
                    "Genre", "album,track");

            String[] projection = new String[] {
                    "_id", "_data"
            };
            Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external",
                    genreId);
            Cursor cursor = TrackUtils.queryTracks(c, uri, projection, null,
                    null, sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                MusicController player = MusicController.getInstance();
                // The queue is saved before anything is inserted.
                player.saveQueueState();
                // The current mode is kept so it can be restored after insertion.
                final int castedShuffleMode = player.shuffleMode;
                // Tracks are inserted without shuffling, the previous mode is restored afterwards
                player.setShuffleMode(0);

                do {
                    final String path = cursor.getString(1);
                    final int id = cursor.getInt(0);
                    player.insertStreamTrackFront(path, id);
                } while (cursor.moveToNext());

                cursor.close();

                player.setShuffleMode(castedShuffleMode);
                // When crossfade and both preload flags are on, playback advances with next()
                // instead of startPlayback().
                if (player.crossfadeEnabled && player.preloadNext
                        && player.preloadEnabled) {
                    nowPlaying = player.next();
                } else {
                    nowPlaying = player.startPlayback();
                }
            } else {
                nowPlaying = false;
                // A cursor with no rows still needs closing, and a null cursor skips this.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return nowPlaying;
    }
    
    /**
     * Returns 0 for a null context, id -1, a null cursor or any Throwable from the MediaStore
     * query. Returns -1 only when the custom library instance is null.
     */
    private static int countGenreMembers(Context context, int genreId) {
    	if (context == null || genreId == -1) {
    		return 0;
    	}
    	if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
    		AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(context);
    		if (db != null) {
    			return AudioLibraryDatabase.countGenreTracks(db, genreId);
    		} else {
    			return -1;
    		}
    	}
    	else {
    		try {
				Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
				Cursor c = TrackUtils.queryTracks(context, uri, new String[]{"_id"}, 
						null, null, null);
				
				if (c == null) {
					return 0;
				}
				int i = c.getCount();
				c.close();
				return i;
    		} catch (Throwable e) {
    			return 0;
    		}
    	}
    }
    
    public static boolean isGenreEmpty(Context context, int genreId) {
    	// Only an exact 0 counts as empty, so the -1 from a missing custom database reads as not
    	// empty.
    	return countGenreMembers(context, genreId) == 0;
    }

    /**
     * Returns null for a null context. On the MediaStore path it also returns null when the query
     * throws or gives no cursor. The selection skips genres with an empty name and sorts by name.
     */
    public static Genre[] getAllGenres(Context context) {
        if (context == null)
            return null;

        Genre[] genreList = null;
        if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
            genreList = AudioLibraryDatabase.getGenres(context);
        } else {

            Cursor cursor = null;
            try {
                cursor = TrackUtils.queryTracks(context,
                        MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                        GenreUtil.genreColumns, "name != ''",
                        null, "name");
                
                if (cursor == null) {
                	return genreList;
                }
            } catch (Exception e) {
                return genreList;
            }

            boolean hideEmpty = getHideEmptyGenres(context);
            boolean hideSmall = getHideSmallGenres(context);
            // Without any hiding, every row becomes a Genre. When there are no rows, genreList
            // stays null and the cache is left untouched.
            if (!hideEmpty && !hideSmall) {
                if (cursor.moveToFirst()) {
                    genreList = new Genre[cursor.getCount()];
                    int i = 0;
                    do {
                    	genreList[i++] = new Genre(cursor.getInt(0), cursor.getString(1));
                    } while (cursor.moveToNext());
                    TrackUtils.albumCache = new SoftReference<Genre[]>(genreList);
                }
                
                cursor.close();
            } else {
                List<Genre> genres = new ArrayList<Genre>();
                // Genres are kept when their count is above minSize. With hideSmall, a genre needs
                // at least 4 tracks, so one with 3 is dropped; otherwise a single track is enough.
                final int minSize = hideSmall ? 3 : 0;
                if (cursor.moveToFirst()) {
                    do {
                    	Genre genre = new Genre(cursor.getInt(0), cursor.getString(1));
                    	// Each genre costs one extra member query, so this branch runs one query
                    	// per genre row.
                    	if(countGenreMembers(context, genre.id) > minSize) {
                    		genres.add(genre);
                    	}
                    } while (cursor.moveToNext());
                }
                cursor.close();
                
                // This branch always yields an array, empty when nothing passes, and caches it.
                genreList = genres.toArray(new Genre[genres.size()]);
                TrackUtils.albumCache = new SoftReference<Genre[]>(genreList);
            }
        }

        return genreList;
    }
    
    public static boolean getHideSmallGenres(Context c) {
        if (c == null) return false;
        // Defaults to false when the preference is unset.
        return PreferenceManager.getDefaultSharedPreferences(c).getBoolean("genre_hide_small", false); 
    }
    
    public static boolean setHideSmallGenres(Context c, boolean value) {
    	if (c == null) return false;
    	// commit writes synchronously and returns whether the write succeeded, which the caller
    	// receives.
    	return PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean("genre_hide_small", value).commit();
    }
    
    public static boolean getHideEmptyGenres(Context c) {
        if (c == null) return false;
        // When unset, the default follows AppUtils.hasMarshmallow.
        return PreferenceManager.getDefaultSharedPreferences(c).getBoolean("genre_hide_empty", AppUtils.hasMarshmallow); 
    }
    
    public static boolean setHideEmptyGenres(Context c, boolean value) {
    	if (c == null) return false;
    	return PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean("genre_hide_empty", value).commit();
    }

    /**
     * The custom library path returns true only when some audio rows were updated. So a genre with
     * no tracks has its row deleted but still reports false. A null database instance or any
     * Throwable also ends in false.
     */
    public static final boolean deleteGenre(Context context, int genreId) {
    	if (context == null || genreId == -1) {
    		return false;
    	}
        if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
        	try {
				AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(context);
				if (db != null) {
					SQLiteDatabase builder = db.getWritableDatabase();
					builder.delete("audio_genres", "id= "+ genreId, null);
					
					final ContentValues values = new ContentValues();
					values.putNull("genre");
					// Tracks are left with a null genre name and id -1, the same value the genre
					// methods reject as no genre.
					values.put("genre_id", -1);
					
					int i = builder.update("audio", values, "genre_id= "+ genreId, null);
					
					return i > 0;
				}
			} catch (Throwable e) {
				AppUtils.logException(e);
			}
        } else {
        	try {
        		ContentResolver contentResolver = context.getContentResolver();
        		String where = "_id=?";
        		String[] whereVal = {String.valueOf(genreId)};
        		try {
        			// Member rows are removed before the genre row. A SQLiteException here is
        			// logged and the genre row is still deleted.
        			Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
        			int i = contentResolver.delete(uri, null, null);
        			new StringBuilder().append(i).append(" members removed");
        		} catch (SQLiteException e) {
        			Crashlytics.logException(e);
        		}

        		Uri uri = MediaStore.Audio.Genres.getContentUri("external");

        		int i = contentResolver.delete(uri, where, whereVal);

        		new StringBuilder().append(i).append(" genres deleted");

        		// On the MediaStore path, success depends only on the genre row count, not on how
        		// many members were removed.
        		if (i > 0) {
        			return true;
        		}
        	} catch (SQLiteException e) {
        		// A SQLiteException from the outer steps runs the full member-then-genre sequence
        		// once more. Any failure in this retry is logged and ends in false.
        		try {
        			Crashlytics.logException(e);
        			ContentResolver contentResolver = context.getContentResolver();
        			String where = "_id=?";
        			String[] whereVal = {String.valueOf(genreId)};

        			Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
        			int i = contentResolver.delete(uri, null, null);
        			new StringBuilder().append(i).append(" members removed");

        			uri = MediaStore.Audio.Genres.getContentUri("external");

        			i = contentResolver.delete(uri, where, whereVal);

        			new StringBuilder().append(i).append(" genres deleted");

        			if (i > 0) {
        				return true;
        			}
        		}		catch (Exception e2) {
        			Crashlytics.logException(e2);
        		}
        	}
        }
        return false;
    }
    
    /**
     * Returns null for a null context or id -1, and an empty list for a null MediaStore cursor.
     * Rows filtered by TrackUtils.getTrackFilter whose track lookup returns null are skipped, so
     * the list can be shorter than the row count.
     */
    @Nullable
    public static final List<Track> getGenreSongs(@Nullable Context context, int genreId) {
    	if (context == null || genreId == -1) {
    		return null;
    	}
    	if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
    		return AudioLibraryDatabase.getGenreTracks(context, genreId);
    	}
    	else {
    		String sortOrder = TrackSorting.loadTrackSort(context, "Genre",
    				"album,track");

    		Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
    		String selection = TrackUtils.getTrackFilter(context);
			Cursor c = TrackUtils.queryTracks(context, uri,
					new String[] {"_id"},
					selection, 
					null, sortOrder);
			
			if (c == null) {
				return new ArrayList<Track>(0);
			}
			
			List<Track> tracks = new ArrayList<Track>(c.getCount());
			if (c.moveToFirst()) {
				final int column = 0;
				do {
					final int trackId = c.getInt(column);
					// Each id is looked up on its own, so a genre with n filtered rows costs n
					// track lookups.
					Track track = TrackUtils.getTrackById(trackId, context);
					if (track != null) {
						tracks.add(track);
					}
				} while (c.moveToNext());
			}
            
            c.close();
            return tracks;
    	}
    }

    /**
     * The custom library path delegates entirely. On the MediaStore path, an exact name match
     * returns its first row, and no match returns null.
     */
    public static Genre getGenreByName(String name, Context context) {
    	// The placeholder for several genres is never looked up
    	if (context == null || name == null || name == "* Multiple Genres found *") {
    		return null;
    	}
    	if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
    		return AudioLibraryDatabase.getGenreByName(context, name);
    	}
    	else {
    		String[] projection = new String[] {
    				"_id", "name"
    		};
    		Cursor cursor = TrackUtils.queryTracks(context, MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
    				projection, "name =?", new String[] {name}, "name");

    		Genre genre = null;
    		if (cursor != null) {
    			cursor.moveToFirst();
    			genre = cursor.getCount() > 0 ? new Genre(cursor.getInt(0), cursor.getString(1)) : null;
    			cursor.close();
    		}
    		return genre;
    	}
    }
    
    @Nullable
    public static Artist[] getGenreArtists(Context context, int genreId){
    	try {
			if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
				return AudioLibraryDatabase.getArtistsByGenre(context, genreId);
			} 
			else {
				Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
				String[] projection = new String[] {
						"artist_id"
				};
				
				String sortOrder = "artist ASC";

				if (context == null) {
					return null;
				}
				
				Cursor c = context.getContentResolver().query(uri, 
						projection, TrackUtils.getTrackFilter(context), null, sortOrder);

				if (c == null) {
					return null;
				}

				TreeSet<Integer> set = new TreeSet<Integer>();

				a.a.b.a.a_2 idSet = new a.a.b.a.a_2();

				if (c.moveToFirst()) {
					do {
						int id = c.getInt(0);
						// The TreeSet keeps only the first row of each artist id, so ids reach
						// idSet once each, in artist-name order. Rows 5, 5, 9 pass 5 and then 9.
						if (!set.contains(id)) {
							set.add(id);
							idSet.a(id);
						}
					} while (c.moveToNext());
				}
				
				c.close();

				return ArtistUtils.getArtistsById(idSet.c(), context);
			}
		} catch (SQLException e){
			AppUtils.noOpM();
		} catch (Exception e){
			Crashlytics.logException(e);
		}
    	return null;
    }
    
    /**
     * On the custom library path, album ids are derived from the genre's track ids. The MediaStore
     * path dedupes album_id rows with the same TreeSet pattern as getGenreArtists, in album-name
     * order. Null is returned for a null context, a null cursor or any exception.
     */
    public static List<Album> getGenreAlbums(Context context, int genreId){
		try {
			if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
				List<Track> genreTracks = AudioLibraryDatabase.getGenreTracks(context, genreId);
				
				return AudioLibraryDatabase.getAlbumsByIds(context,
						AudioLibraryDatabase.getAlbumIdsForTracks(context, AudioLibraryDatabase.toTrackIds(genreTracks)));
				
			} 
			else {
				Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
				String[] projection = new String[] {
						"album_id"
				};		
				String sortOrder = "album ASC";

				if (context == null) {
					return null;
				}

				Cursor c = context.getContentResolver().query(uri, 
						projection, TrackUtils.getTrackFilter(context), null, sortOrder);

				if (c == null) {
					return null;
				}

				TreeSet<Integer> set = new TreeSet<Integer>();

				a.a.b.a.a_2 idSet = new a.a.b.a.a_2();

				if (c.moveToFirst()) {
					do {
						int id = c.getInt(0);

						if (!set.contains(id)) {
							set.add(id);
							idSet.a(id);
						}
					} while (c.moveToNext());
				}

				c.close();

				return AlbumLookup.getAlbumsByIds(idSet.c(), context);
			}

		} 
		catch (SQLException e) {
		} 
		catch (Exception e){
			Crashlytics.logException(e);
		}
		return null;
	}
    
    @Nullable
    public static String getGenreNames(Album album, Context c) {
		List<Track> trackList = AlbumLookup.getAlbumSongs(album, c);
		if (AppUtils.isEmptyCollection(trackList)) {
			return null;
		}

		List<String> genreNameList = new ArrayList<String>(trackList.size());
		for (Track track : trackList) {
			if (track != null) {
				String genreName = GenreUtil.getGenreName(track.id, c);
				genreNameList.add(genreName);
			}
		}

		if (AppUtils.areAlmostAllEqual(genreNameList, 1)) {
			return genreNameList.get(0);
		}
		else {
			return "* Multiple Genres found *";
		}
	}
    
    /**
     * On the MediaStore path, the genres of one audio id are sorted by name, so a track in several
     * genres yields the alphabetically first one. No genre, a null cursor or a failed read gives
     * null.
     */
    public static String getGenreName(int id, Context c){
		String genreName = null;
		
		if (AudioLibraryDatabase.isUseCustomAudioLib(c)) {
			genreName = AudioLibraryDatabase.getTrackGenre(c, id);
		}
		else {
			String[] projection = new String[] {
					"name"
			};
			String sortOrder = "name";
			Uri uri = MediaStore.Audio.Genres.getContentUriForAudioId("external", id);

			Cursor cursor = TrackUtils.queryTracks(c, uri, projection, null, null, sortOrder);

			if (cursor != null) {
				cursor.moveToFirst();
				
				if (cursor.getCount() > 0) {
					try {
						genreName = cursor.getString(0);
					} catch (Exception ex){
						return genreName;
					}
				}
				cursor.close();
			}
		}
		
		return genreName;
	}
    
}
