/*
 * Stores artist image records in the SQLite table images, keyed by artist name in photo_title,
 * with remote URLs, three local path columns and a summary column, mapped to and from CoverImage.
 * getInstance hands out one shared helper; saveArtistImage replaces any record with the same
 * title, and the getters read either one record by title or every row. Several readers address
 * columns by position in SELECT *, so they rely on the column order that onCreate and onUpgrade
 * both produce. markNoImage stores a record whose photo_local_url is the marker NO_IMAGE, so a
 * lookup for that artist still finds a record.
 */
package com.ixvivio.bpcommon.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.CoverImage;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ArtistImageDatabase extends SQLiteOpenHelper {
	private String logTag = "AristImageSQLite";	
	/**
	 * Volatile so the double-checked test in getInstance sees a fully constructed helper.
	 */
	private static volatile ArtistImageDatabase instance;

	private ArtistImageDatabase(Context context) {
		// Database file "ArtistImages" at schema version 4; onUpgrade brings versions 1 to 3 up to
		// this.
		super(context, "ArtistImages", null, 4);
	}

	public static ArtistImageDatabase getInstance(Context context) {
		try {
			if (instance == null || !instance.getReadableDatabase().isOpen()) {
				synchronized(ArtistImageDatabase.class) {
					// With a null context no helper is built, so the result is whatever instance
					// was before, possibly null; an SQLException while checking or opening clears
					// the singleton.
					if ((instance == null || !instance.getReadableDatabase().isOpen()) && context != null) { 
						instance = new ArtistImageDatabase(context.getApplicationContext());
					}
				}
			}
		} catch (SQLException e) {
			instance = null;
			AppUtils.logException(e);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order here is what the positional reads depend on: id 0, photo_title 1,
		// photo_local_url 2, photo_url 3, photo_high_res_url 4, summary 5, photo_local_url_small
		// 6, photo_local_url_grid 7.
		String CREATE_IMAGES_TABLE = "CREATE TABLE IF NOT EXISTS images"
				+ "(id INTEGER PRIMARY KEY,"
				// photo_title will be the searched query, e.g artist name
				+ "photo_title TEXT,"
				+ "photo_local_url TEXT,"
				+ "photo_url TEXT,"
				+ "photo_high_res_url TEXT,"  
				+ "summary TEXT,"  
				+ "photo_local_url_small TEXT," 
				+ "photo_local_url_grid TEXT)";
		db.execSQL(CREATE_IMAGES_TABLE);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			String s = "onUpgrade oldVersion: " + oldVersion +  " newVersion: " + newVersion;
		// Each old/new version pair is handled by its own branch; ALTER TABLE appends columns at
		// the end, so adding them in this order reproduces the onCreate layout. A failing ALTER is
		// swallowed.
		if (oldVersion==1 && newVersion==2) {
			db.execSQL("ALTER TABLE images ADD COLUMN photo_high_res_url TEXT;");
			db.execSQL("ALTER TABLE images ADD COLUMN summary TEXT;");
		}
		if (oldVersion==1 && newVersion==3) {
			db.execSQL("ALTER TABLE images ADD COLUMN photo_high_res_url TEXT;");
			db.execSQL("ALTER TABLE images ADD COLUMN summary TEXT;");
			db.execSQL("ALTER TABLE images ADD COLUMN photo_local_url_small TEXT;");
		}
		if (oldVersion==2 && newVersion==3) {
			db.execSQL("ALTER TABLE images ADD COLUMN photo_local_url_small TEXT;");
		}
		
		if (oldVersion==1 && newVersion==4) {
			db.execSQL("ALTER TABLE images ADD COLUMN photo_high_res_url TEXT;");
			db.execSQL("ALTER TABLE images ADD COLUMN summary TEXT;");
			db.execSQL("ALTER TABLE images ADD COLUMN photo_local_url_small TEXT;");
			db.execSQL("ALTER TABLE images ADD COLUMN photo_local_url_grid TEXT;");
		}
		
		if (oldVersion==2 && newVersion==4) {
			db.execSQL("ALTER TABLE images ADD COLUMN photo_local_url_small TEXT;");
			db.execSQL("ALTER TABLE images ADD COLUMN photo_local_url_grid TEXT;");
		}
		
		if (oldVersion ==3 && newVersion ==4) {
			db.execSQL("ALTER TABLE images ADD COLUMN photo_local_url_grid TEXT;");
		}
		} catch (SQLException e) {
		}
	}

	/** Add a new Artist image to the database */
	public final boolean saveArtistImage(CoverImage imageInfo) {
		boolean result = true;
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues(6);
			values.put("photo_title", imageInfo.title);
			values.put("photo_local_url", imageInfo.mediumPath);
			values.put("photo_url", imageInfo.imageUrl);
			values.put("photo_high_res_url", imageInfo.originalUrl);
			// The summary column is filled from imageInfo.fallbackUrl.
			values.put("summary", imageInfo.fallbackUrl);
			values.put("photo_local_url_small", imageInfo.smallPath);
			values.put("photo_local_url_grid", imageInfo.largePath);
			// Deleting every row with the same title before inserting keeps a single record per
			// artist name when saves go through this method.
			db.delete("images", "photo_title =?", new String[]{imageInfo.title});
			long insertResult =db.insert("images", null, values);
			
			// insert returns the new row id, or -1 on failure.
			result = insertResult >= 0;
			
		} catch (Exception e) {
			result = false;
		}
				
		return result;
	}

	/** get a single artist image from database */
	@Nullable
	public final CoverImage getArtistImage(String artistName) {
		// A null name returns null without querying; when several rows share the title only the
		// first is read, and any exception gives null.
		CoverImage result = null;
		if (artistName == null) {
			result = null;
		} else {
			try{
				SQLiteDatabase db = getReadableDatabase();
				
				String[] columns = new String[]{"id", "photo_title", "photo_local_url",
						"photo_url", "photo_high_res_url", "summary", "photo_local_url_small", "photo_local_url_grid"};
				String whereClause = "photo_title=?";
				String[] whereArgs = new String[]{artistName};

				Cursor cursor = db.query("images", columns, whereClause, whereArgs, null, null, null, null);
				if (cursor == null) {
					result = null;
				} else {
					cursor.moveToFirst();
					if (cursor.getCount() == 0) {
						result = null;
					} else {
						result =new CoverImage(cursor.getInt(0), 
								cursor.getString(1), 
								cursor.getString(2),
								cursor.getString(3),
								cursor.getString(4),
								cursor.getString(5),
								cursor.getString(6),
								cursor.getString(7)
								);
					}
					cursor.close();
				}
			} catch (Exception e) {
				result = null;
			}
		}
		
		return result;
	}
	
	
	public final TreeSet getSmallPaths() {
		TreeSet map = null;
		try{
			SQLiteDatabase db = getWritableDatabase();
			
			String query = "SELECT  * FROM " + "images";
			Cursor cursor = db.rawQuery(query, null);
			if(cursor == null){
				return null;
			}
			TreeSet paths = new TreeSet();
			// Looping through all rows and adding to set
			if (cursor.moveToFirst()) {
				do {
					// Index 6 is photo_local_url_small; the TreeSet drops duplicate and null paths
					// and keeps them sorted. Returns null if the cursor is null or the query
					// throws.
					String path = cursor.getString(6);
					if (path != null) {
						paths.add(path);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			map = paths;
		} catch (Exception e) {
			AppUtils.logException(e);
		}
		
		return map;
	}
	
	
	public final TreeSet getLocalUrls() {
		TreeSet map = null;
		try{
			SQLiteDatabase db = getWritableDatabase();
			
			String query = "SELECT  * FROM " + "images";
			Cursor cursor = db.rawQuery(query, null);
			if(cursor == null){
				return null;
			}
			TreeSet paths = new TreeSet();
			// Looping through all rows and adding to set
			if (cursor.moveToFirst()) {
				do {
					// Index 2 is photo_local_url, so this set also contains the NO_IMAGE marker
					// for every artist saved through markNoImage.
					String path = cursor.getString(2);
					if (path != null) {
						paths.add(path);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			map = paths;
		} catch (Exception e) {
			AppUtils.logException(e);
		}
		
		return map;
	}
	
	
	public final List getAllImages() {
		List result = null;
		try {
			SQLiteDatabase db = getWritableDatabase();
			// Select All Query
			String query = "SELECT  * FROM " + "images";
			Cursor cursor = db.rawQuery(query, null);
			if (cursor == null) {
				result = null;
			} else {
				try {
				// Builds one CoverImage per row in the same positional order as getArtistImage; a
				// null cursor gives null, while an exception is logged and gives an empty list.
				result = new ArrayList(cursor.getCount());
				if (cursor.moveToFirst()) {
					do {
						CoverImage image = new CoverImage(cursor.getInt(0), 
								cursor.getString(1), 
								cursor.getString(2), 
								cursor.getString(3),
								cursor.getString(4),
								cursor.getString(5),
								cursor.getString(6),
								cursor.getString(7));
						// Adding image to list
						result.add(image);
					} while (cursor.moveToNext());
				}
				} finally {
					cursor.close();
				}
			}
		} catch (Exception e) {
			AppUtils.logException(e);
			result = new ArrayList(0);
		}
		
		return result;
	}

	// Updating url of a image
	public final int updateImageUrls(CoverImage imageInfo) {
		// Not wrapped in try, so database errors reach the caller; only the two local paths and
		// photo_url change, other columns keep their values. Returns the number of rows updated.
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("photo_local_url", imageInfo.mediumPath);
		values.put("photo_url", imageInfo.imageUrl);
		values.put("photo_local_url_small", imageInfo.smallPath);

		int result = db.update("images", values, "photo_title =?", 
				new String[] { String.valueOf(imageInfo.title) });
		
		return result;
	}
	
	public final int updateSummary(String artistName, String summary) {
		// Stays -1 when the name is null or the update throws; otherwise it is the count of rows
		// changed, 0 for an unknown artist.
		int res = -1;
		
		if (artistName != null) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("summary", summary);
			try {
				res = db.update("images", values, "photo_title =?", new String[] { String.valueOf(artistName) });
			} catch (Throwable e) {
				AppUtils.logException(e);
			}
		}
		
		return res;
	}

	// Deleting single image record
	public final boolean deleteArtistImage(CoverImage imageInfo) {boolean success = true;
		try {
		String s = "Deleting Artist image for: " + imageInfo.title;
		SQLiteDatabase db = getWritableDatabase();
		int result = db.delete("images", "photo_title =?",
				new String[] { String.valueOf(imageInfo.title) });
		success = result > 0;
		
		} catch (Throwable t) {
			success = false;
		}
		return success;
	}
	
	
	public final boolean markNoImage(String artistName) {
		CoverImage info = new CoverImage();
		info.title = artistName;
		info.mediumPath = "NO_IMAGE";

		// Goes through saveArtistImage, so it replaces any existing record for the artist; other
		// fields keep whatever the no-argument CoverImage constructor sets.
		return saveArtistImage(info);
	}
}
