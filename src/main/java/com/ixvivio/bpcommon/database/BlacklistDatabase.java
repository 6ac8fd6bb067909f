/*
 * Keeps a SQLite blacklist of media store track, artist and album ids and of file paths, shared
 * through one lazily built instance. Each reader queries a single column and turns the rows into a
 * list or array. When the database is closed or a query throws, readers fall back to null or an
 * empty result. Blacklisting an artist or album first writes each of its track ids inside one
 * transaction, then records the artist or album id itself. On success it clears library caches and
 * refreshes the current screen.
 */
package com.ixvivio.bpcommon.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.crashlytics.android.Crashlytics;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ArtistUtils;
import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

public class BlacklistDatabase extends SQLiteOpenHelper {
	/**
	 * Volatile so the unlocked first check in getInstance sees either null or a fully constructed
	 * helper.
	 */
	private static volatile BlacklistDatabase instance = null;

	private BlacklistDatabase(Context context) {
		// Database file "Blacklist" at schema version 3; onUpgrade only acts when the new version
		// is 3.
		super(context, "Blacklist", null, 3);
	}
	
	@Nullable
	public static BlacklistDatabase getInstance(Context context) {
		try {
			// The outer check skips locking on the common path. The inner check repeats it because
			// another thread may have replaced the instance while this one waited. A closed
			// existing instance is only replaced when a context and its application context are
			// present; otherwise the closed instance is returned.
			if (instance == null || !instance.getReadableDatabase().isOpen()) {
				synchronized (BlacklistDatabase.class) {
					if (instance == null || (!instance.getReadableDatabase().isOpen() && context != null && context.getApplicationContext() != null))  {
						// Keeping the application context rather than the caller's stops the
						// singleton from holding on to an activity.
						instance = new BlacklistDatabase(context.getApplicationContext());
					}
				}
			}
		} catch (Throwable e) {
			// Any failure, including opening the database inside the checks, is logged and resets
			// instance to null, so callers must handle a null return.
			AppUtils.logException(e);
			synchronized (BlacklistDatabase.class) {
				instance = null;
			}
		}
		return instance;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// mediastoreId and path carry no uniqueness constraint, so blacklisting the same item
		// twice stores duplicate rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS table_ids(id INTEGER PRIMARY KEY,mediastoreId INTEGER )");
		db.execSQL("CREATE TABLE IF NOT EXISTS table_paths(id INTEGER PRIMARY KEY,path TEXT )");
		db.execSQL("CREATE TABLE IF NOT EXISTS table_artists(id INTEGER PRIMARY KEY,mediastoreId INTEGER )");
		db.execSQL("CREATE TABLE IF NOT EXISTS table_albums(id INTEGER PRIMARY KEY,mediastoreId INTEGER )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			new StringBuilder("onUpgrade oldVersion: ").append(oldVersion).append(" newVersion: ").append(newVersion);
			// IF NOT EXISTS makes these statements harmless when the tables already exist, and
			// existing rows are kept.
			if (newVersion == 3){
				db.execSQL("CREATE TABLE IF NOT EXISTS table_artists(id INTEGER PRIMARY KEY,mediastoreId INTEGER )");
				db.execSQL("CREATE TABLE IF NOT EXISTS table_albums(id INTEGER PRIMARY KEY,mediastoreId INTEGER )");				
			}			
		} catch (SQLException e) {
			Crashlytics.logException(e);
		}
	}

	// Blacklisted paths with a trailing wildcard, for LIKE matching
	@Nullable
	public final List getPathPatterns() {
		try {
			SQLiteDatabase db = getReadableDatabase();
			if (db.isOpen() == false) {
				return null;
			}

			Cursor cursor = db.query("table_paths", new String[] { "path" },
					null, null, null, null, null, null);
			// The do-while below reads a row before advancing, so the cursor must already sit on
			// the first row.
			if (cursor != null)
				cursor.moveToFirst();

			if (cursor == null) {
				return null;
			}
			int size = cursor.getCount();
			// An empty table yields null here, whereas getPaths returns an empty list.
			if (size == 0) {
				cursor.close();
				return null;
			}
			List results = new ArrayList(size);
			do {
				// For example, a stored "/sdcard/Music" becomes "/sdcard/Music%", which matches
				// every path starting with it.
				results.add(cursor.getString(0) + '%');
			} while (cursor.moveToNext());

			cursor.close();
			return results;
		} catch (IllegalStateException e) {
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		return null;
	}

	/**
	 * Same query as getPathPatterns but returns raw paths, and a closed database or a caught
	 * exception yields an empty list instead of null.
	 */
	public final List getPaths() {
		try {
			SQLiteDatabase db = getReadableDatabase();
			if (db.isOpen() == false) {
				return new ArrayList(0);
			}

			Cursor cursor = db.query("table_paths", new String[] { "path" },
					null, null, null, null, null, null);
			if (cursor != null)
				cursor.moveToFirst();
			List results = new ArrayList(cursor.getCount());
			if (cursor.getCount() == 0) {
				cursor.close();
				return results;
			}
			do {
				results.add(cursor.getString(0));
			} while (cursor.moveToNext());

			cursor.close();
			return results;
		} catch (IllegalStateException e) {
			return new ArrayList(0);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		return new ArrayList(0);
	}
	/**
	 * Returns blacklisted track ids as ints; a closed database, an empty table or an error each
	 * give an empty array.
	 */
	public final int[] getTrackIds() {
		try {
			SQLiteDatabase db = getReadableDatabase();
			if (db.isOpen() == false) {
				return new int[0];
			}

			Cursor cursor = db.query("table_ids", new String[]{"mediastoreId"},null, null, null, null, null, null);
			if (cursor != null)
				cursor.moveToFirst();
			int[] results = new int[cursor.getCount()];
			if (cursor.getCount() == 0) {
				cursor.close();
				return results;
			}
			int i = 0;
			do {
				// The array was sized from getCount, so i stays in range while walking the cursor.
				results[i++] = cursor.getInt(0);
			} while (cursor.moveToNext());

			cursor.close();
			return results;
		} catch (IllegalStateException e) {
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		return new int[0];
	}
	
	/**
	 * Artist ids are read as ints and turned into strings, so 42 becomes "42"; failures give an
	 * empty array.
	 */
	public final String[] getArtistIds() {
		try {
			SQLiteDatabase db = getReadableDatabase();
			if (db.isOpen() == false) {
				return new String[0];
			}

			Cursor cursor = db.query("table_artists", new String[]{"mediastoreId"},null, null, null, null, null, null);
			if (cursor != null)
				cursor.moveToFirst();
			String[] results = new String[cursor.getCount()];
			if (cursor.getCount() == 0) {
				cursor.close();
				return results;
			}
			int i = 0;
			do {
				results[i++] = String.valueOf(cursor.getInt(0));
			} while (cursor.moveToNext());

			cursor.close();
			return results;
		} catch (IllegalStateException e) {
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		return new String[0];
	}
	
	/**
	 * Same as getArtistIds but reads table_albums.
	 */
	public final String[] getAlbumIds() {
		try {
			SQLiteDatabase db = getReadableDatabase();
			if (db.isOpen() == false) {
				return new String[0];
			}

			Cursor cursor = db.query("table_albums", new String[]{"mediastoreId"},null, null, null, null, null, null);
			if (cursor != null)
				cursor.moveToFirst();
			String[] results = new String[cursor.getCount()];
			if (cursor.getCount() == 0) {
				cursor.close();
				return results;
			}
			int i = 0;
			do {
				results[i++] = String.valueOf(cursor.getInt(0));
			} while (cursor.moveToNext());

			cursor.close();
			return results;
		} catch (IllegalStateException e) {
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		return new String[0];
	}
	
	/**
	 * Unlike getTrackIds, this returns null when the database is closed or a query throws, but an
	 * empty array for an empty table. getString lets SQLite render each integer id as text.
	 */
	public final String[] getTrackIdStrings() {
		try {
			SQLiteDatabase db = getReadableDatabase();
			if (db.isOpen() == false) {
				return null;
			}

			Cursor cursor = db.query("table_ids", new String[]{"mediastoreId"},null, null, null, null, null, null);
			if (cursor != null)
				cursor.moveToFirst();
			String[] results = new String[cursor.getCount()];
			if (cursor.getCount() == 0) {
				cursor.close();
				return results;
			}
			int i = 0;
			do {
				results[i++] = cursor.getString(0);
			} while (cursor.moveToNext());

			cursor.close();
			return results;
		} catch (IllegalStateException e) {
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		return null;
	}

	/**
	 * A null path is refused before touching the database. SQLiteDatabase.insert returns -1 on
	 * failure, which maps to false; duplicate paths are accepted.
	 */
	public final synchronized boolean addPath(@Nullable String path) {
		boolean success = false;
		if(path == null) {
			return false;
		}
		try {
			SQLiteDatabase db = getWritableDatabase();
			if (db.isOpen()) {
				ContentValues args = new ContentValues();
				args.put("path", path);
				long returnValue = db.insert("table_paths", null, args);
				if (returnValue == -1L) {
					success = false;
				} else {
					success = true;
				}
			} else {
				success = false;
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
			success = false;
		}
		return success;
	}

	@UiThread
	public final synchronized void blacklistArtist(Context context, Artist artist) {
		try {
			List<Track> songs = ArtistUtils.getArtistTracks(artist.id, context);
			// A null or empty track list writes nothing and only shows a toast.
			if(AppUtils.isEmptyCollection(songs)) {
				AppUtils.showToast(context, R.string.No_Tracks_found);
			} else {
				SQLiteDatabase db = getWritableDatabase();
				db.beginTransaction();
				for(Track song : songs) {
					insertTrackIdInto(song.id, db);
				}
				db.setTransactionSuccessful();
				// endTransaction commits because setTransactionSuccessful was called just before
				// it.
				db.endTransaction();

				boolean result = insertArtistId(artist.id);
				if(result) {
					AppUtils.showToastMessage(context, context.getString(R.string.Blacklisting_X_added, artist.title));
					TrackUtils.clearAllLibraryCaches();
					NavigationHelper.refreshActivity(context);
				} else {
					AppUtils.showToast(context, R.string.Error_unknown);
				}
			}
		} catch(Throwable e) {
			AppUtils.showToast(context, R.string.Error_unknown);
		}
	}

	@UiThread
	public final synchronized void blacklistAlbum(Context context, Album album) {
		try {
			List<Track> songs = AlbumLookup.getAlbumSongs(album, context);
			if(AppUtils.isEmptyCollection(songs)) {
				AppUtils.showToast(context, R.string.No_Tracks_found);
			} else {
				SQLiteDatabase db = getWritableDatabase();
				db.beginTransaction();
				for(Track song : songs) {
					insertTrackIdInto(song.id, db);
				}
				db.setTransactionSuccessful();
				db.endTransaction();

				boolean result = insertAlbumId(album.id);
				if(result) {
					AppUtils.showToastMessage(context, context.getString(R.string.Blacklisting_X_added, album.title));
					TrackUtils.clearAllLibraryCaches();
					NavigationHelper.refreshActivity(context);
				} else {
					AppUtils.showToast(context, R.string.Error_unknown);
				}
			}
		} catch(Throwable e) {
			AppUtils.showToast(context, R.string.Error_unknown);
		}
	}

	@UiThread
	public final synchronized void blacklistTrack(Context context, Track song) {
		try {
			BlacklistDatabase db = getInstance(context);
			boolean success = db.insertTrackId(song.id);
			if(success) {
				AppUtils.showToastMessage(context, context.getString(R.string.Blacklisting_X_added, song.title));
				TrackUtils.clearSongCaches();
				NavigationHelper.refreshActivity(context);
			} else {
				AppUtils.showToast(context, R.string.Error_unknown);
			}
		} catch(Throwable e) {
			AppUtils.showToast(context, R.string.Error_unknown);
		}
    }

	/**
	 * Takes the database from the caller so the artist and album loops can insert inside their
	 * open transaction. A negative id such as -1 returns false without inserting.
	 */
	private synchronized boolean insertTrackIdInto(int id, SQLiteDatabase db) {
		try {
			boolean success = false;
			if (id < 0) {
				return false;
			}
			if (db.isOpen()) {
				ContentValues args = new ContentValues();
				args.put("mediastoreId", id);
				long l = db.insert("table_ids", null, args);
				success = l != -1L;
			} else {
				success = false;
			}
			return success;
		} catch (Exception e) {
			Crashlytics.logException(e);
			return false;
		}
	}

	/**
	 * Opens its own writable database with no transaction. Exceptions return false without being
	 * logged.
	 */
	private synchronized boolean insertTrackId(int id) {
		try {
			if (id < 0) {
				return false;
			}
			return insertTrackIdInto(id, getWritableDatabase());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Same pattern as insertTrackIdInto, but writes to table_albums and opens its own writable
	 * database.
	 */
	private synchronized boolean insertAlbumId(int id) {
		try {
			boolean success = false;
			if (id < 0) {
				return false;
			}
			SQLiteDatabase db = getWritableDatabase();
			if (db.isOpen()) {
				ContentValues args = new ContentValues();
				args.put("mediastoreId", id);
				long result = db.insert("table_albums", null, args);
				if (result == -1L) {
					success = false;
				} else {
					success = true;
				}
			} else {
				success = false;
			}
			return success;
		} catch (Exception e) {
			Crashlytics.logException(e);
			return false;
		}
	}

	/**
	 * Same pattern as insertAlbumId, writing to table_artists.
	 */
	private synchronized boolean insertArtistId(int id) {
		try {
			boolean success = false;
			if (id < 0) {
				return false;
			}
			SQLiteDatabase db = getWritableDatabase();
			if (db.isOpen()) {
				ContentValues args = new ContentValues();
				args.put("mediastoreId", id);
				long result = db.insert("table_artists", null, args);
				if (result == -1L) {
					success = false;
				} else {
					success = true;
				}
			} else {
				success = false;
			}
			return success;
		} catch (Exception e) {
			Crashlytics.logException(e);
			return false;
		}
	}

	/**
	 * Matches the whole path exactly through a bound argument, unlike the prefix patterns from
	 * getPathPatterns. False means either "not found" or "could not check", since a closed
	 * database and exceptions also return false.
	 */
	public final boolean containsPath(String file) {
		try {
			boolean found = false;

			SQLiteDatabase db = getReadableDatabase();
			if (db.isOpen() == false) {
				return false;
			}

			Cursor cursor = db
					.query("table_paths", new String[] { "path" },
							"path =?", new String[] { file }, null, null, null, null);

			if (cursor == null) {
				return false;
			}

			found = cursor.getCount() > 0;
			cursor.close();

			return found;
		} catch (Exception e) {
			return false;
		}
	}

	public final boolean removePath(String file) {
		// The initial value is overwritten on every path: true only when at least one row was
		// deleted. One call removes every duplicate row of that path.
		boolean success = true;
		try {
			SQLiteDatabase db = getWritableDatabase();
			int i = db.delete("table_paths", "path = ?", new String[] { file });
			if (i > 0)
				success = true;
			else
				success = false;
		} catch (Exception e) {
			Crashlytics.logException(e);
			success = false;
		}
		return success;
	}
}
