/*
 * Keeps a single-table SQLite index from media-store album ids to JPEG artwork files in the app's
 * external cache directory, each row holding a grid path and a small path. Callers get the shared
 * helper through getInstance and then save bitmaps, read them back by decoding the stored path, or
 * delete rows together with their files. Saving writes the file first, then inserts a row or
 * updates the existing one, deleting the file it replaced. Every save and delete method
 * synchronizes on the static smallOptions object, so file creation and row changes from different
 * threads do not interleave; the read methods take no lock.
 */
package com.ixvivio.bpcommon.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.util.AlbumArtUtils;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.view.IconCache;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class AlbumArtworkDatabase extends SQLiteOpenHelper {
    /**
     * Volatile so the double-checked null test in getInstance sees a fully built helper that
     * another thread has published.
     */
    private static volatile AlbumArtworkDatabase instance;
	/**
	 * Besides holding decode settings for getSmallArtwork, this object is the monitor that
	 * serializes every save and delete on the table and its cache files.
	 */
	private static final Options smallOptions = new Options();
    private static final Options gridOptions = new Options();
     
    private String logTag = "AlbumSQL";
    
    /**
     * External cache directory with a trailing separator, or null when none is available; while it
     * is null saveBitmapToFile returns null, so no save can succeed.
     */
    @Nullable
	private final String cacheDirectory;
	
    private FixedBitmapDrawable smallCache;
    private FixedBitmapDrawable gridCache;
    
	static {
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving memory for artwork
		// that needs no alpha; grid bitmaps are also mutable and decoded at full size (sample size
		// 1).
		smallOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        gridOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		gridOptions.inMutable = true;
        gridOptions.inSampleSize = 1;
	}
	
	private AlbumArtworkDatabase(Context context) {
		// Database file "AlbumArtworkImages" at schema version 1.
		super(context, "AlbumArtworkImages", null, 1);
		gridCache = IconCache.getListItemIcon(context);
		smallCache = IconCache.getMenuIcon(context);
		
		File cacheDir = null;
        // Any Throwable from the lookup is swallowed and treated the same as having no external
        // cache directory.
        try {
            cacheDir = context.getExternalCacheDir();
        } catch (Throwable ignored) {}

        if (cacheDir != null) {
        	cacheDirectory = cacheDir + File.separator;
		} else {
			cacheDirectory = null;
		}
	}

    @Nullable
    public static AlbumArtworkDatabase getInstance(Context context) {
    	// Double-checked locking: the unsynchronized test keeps later calls cheap. A null context
    	// yields null only while no instance exists; once one is built it is returned without
    	// needing a context.
    	if (instance == null) {
            synchronized(AlbumArtworkDatabase.class) {
    			if (context == null) {
    				return null;
    			} else {
                    try {
                        // The helper is also rebuilt when the existing database is no longer open;
                        // if opening throws SQLException the singleton is cleared and null is
                        // returned, so the next call retries.
                        if (instance == null || !instance.getReadableDatabase().isOpen()) {
                            instance = new AlbumArtworkDatabase(context.getApplicationContext());
                        }
                    } catch (SQLException e) {
                        AppUtils.logException(e);
                        instance = null;
                        return null;
                    }
        		}
    		}

    	}
    	return instance;
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The id column is the SQLite rowid alias. Nothing makes mediastorealbumId unique; the
		// save methods look an album up and reuse the first matching row, so normally each album
		// has one row carrying both paths.
		String CREATE_ARTWORKIMAGES_TABLE = "CREATE TABLE IF NOT EXISTS artworkimages"
				+ "(id INTEGER PRIMARY KEY,"

				+ "mediastorealbumId INTEGER," +
				
				"gridpath TEXT,"  
	            + "smallpath TEXT)";
		db.execSQL(CREATE_ARTWORKIMAGES_TABLE);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			String s = "onUpgrade oldVersion: " + oldVersion +  " newVersion: " + newVersion;
		} catch (SQLException e) {
			Crashlytics.logException(e);
		}
	}

    public final boolean clearAll() {
    	// Holds the write lock so no save can add a file or row between reading the paths and
    	// emptying the table.
    	synchronized (smallOptions) {
    	    try {
    	        SQLiteDatabase db = getReadableDatabase();
    	        Cursor cursor = db.query("artworkimages", new String[]{"gridpath", "smallpath"},
    	            	null, null, null, null, null, null);
    	        if (cursor != null) {
    	        	cursor.moveToFirst();
    	        }
    	        try {
    	        if (cursor.getCount() != 0) {
    	            do {
    	            	String path = cursor.getString(0);
    	            	if (path != null) {
    	            		File file = new File(path);
    	            		file.delete();
    	            	}
    	            	path = cursor.getString(1);
    	            	if (path !=null ) {
    	            		File file = new File(path);
    	            		file.delete();
    	            	}

    	            } while (cursor.moveToNext());
    	        }
    	        } finally {
    	            cursor.close();
    	        }
    
    	        // Rows are cleared only after every listed file has been deleted; any exception
    	        // makes the method return false instead of true.
    	        db.execSQL("DELETE FROM artworkimages");
    	        return true;
    	    } catch (Exception exc) {
    			return false;
    	    }
    	}
    }

    /**
     * Saves a small artwork for the supplied album id.
     * The input {@link Bitmap} will not be recycled.
     * Any previously saved small artwork will be deleted.
     *  
     * @param audioAlbumId The mediastore audio album id that the artwork belongs to.
     * @param artwork The artwork bitmap.
     * @return Whether the artwork was saved.
     */
    public final boolean saveSmallArtwork(int audioAlbumId, Bitmap artwork) {
    	boolean success = false;

    	// -1 is treated as "no album", and a recycled bitmap cannot be compressed, so either case
    	// returns false without touching disk.
    	if (audioAlbumId != -1 && artwork != null && !artwork.isRecycled()) {
    		try {
    			synchronized (smallOptions) {
    				// The JPEG is written before the table is consulted; a null path means no
    				// cache directory, or compression or writing failed.
    				String filePath = saveBitmapToFile(artwork);
    				if (filePath == null) {
    					success = false;
    				} else {
    					SQLiteDatabase db = getWritableDatabase();
    					String[] columns = new String[]{"id", "smallpath"};
    					String whereClause = "mediastorealbumId=?";
    					String[] whereArgs = new String[]{String.valueOf(audioAlbumId)};
    					Cursor cursor = db.query("artworkimages", columns, whereClause, whereArgs, null, null, null, null);

    					if (cursor != null) {
    						cursor.moveToFirst();
    					}

    					// No row yet: the new row gets only smallpath, and its gridpath stays null
    					// until saveGridArtwork fills it in.
    					if (cursor.getCount() == 0) {
    						cursor.close();
    						// No record found, insert new
    						ContentValues values = new ContentValues();
    						values.put("mediastorealbumId", audioAlbumId);
    						values.put("smallpath", filePath);
    						long insertResult = db.insert("artworkimages", null, values);
    						success = insertResult != -1;

    					} else {
    						// Record found, update
    						int recordID = cursor.getInt(0);
    						String oldPath = cursor.getString(1);
    						if (oldPath != null) {
    							File file = new File(oldPath);
    							file.delete();
    						}

    						cursor.close();

    							ContentValues values = new ContentValues();
    							values.put("smallpath", filePath);
    							int updateResult = db.update("artworkimages", values, "id =?",
    									new String[] { String.valueOf(recordID) });

    							success = updateResult > 0;
    						}

    					}
    				} 
    			} catch (Exception e) {
    				// Any exception is logged and the method reports false.
    				Crashlytics.logException(e);
    			}
    	}
    	return success;
    }

    /**
     * Saves a grid artwork for the supplied album id.
     * The input {@link Bitmap} will not be recycled.
     * Any previously saved grid artwork will be deleted.
     *  
     * @param audioAlbumId The mediastore audio album id that the artwork belongs to.
     * @param artwork The artwork bitmap.
     * @return Whether the artwork was saved.
     */
    public final boolean saveGridArtwork(int audioAlbumId, Bitmap artwork) {
    	boolean success = false;
    	// Same guard as saveSmallArtwork: no album id, null bitmap or recycled bitmap returns
    	// false at once.
    	if (audioAlbumId == -1 || artwork == null || artwork.isRecycled()){
    		return success;
    	}
    	String filePath = null;
    	try {
    		synchronized (smallOptions) {
                filePath = saveBitmapToFile(artwork);
                if (filePath == null) {
                    success = false;
                } else {
					SQLiteDatabase db = getWritableDatabase();

					String[] columns = new String[]{"id", "gridpath"};
					String whereClause = "mediastorealbumId=?";
					String[] whereArgs = new String[]{String.valueOf(audioAlbumId)};

					Cursor cursor = db.query("artworkimages", columns, whereClause, whereArgs, null, null, null, null);
					if(cursor!= null) {
						cursor.moveToFirst();
					}

					// No row yet: the new row gets only gridpath; an album saved here first gains
					// its smallpath later through an update.
					if (cursor.getCount() == 0) {
						cursor.close();
						// No record found, insert new
						ContentValues values = new ContentValues();
						values.put("mediastorealbumId", audioAlbumId);
						values.put("gridpath", filePath);
						long insertResult = db.insert("artworkimages", null, values);
						success = insertResult != -1;

					} else {
						// Record found, update
						int recordID = cursor.getInt(0);
						// The grid file being replaced is deleted so each row references at most
						// one grid file on disk.
						String oldPath = cursor.getString(1);
						if (oldPath != null) {
							File file = new File(oldPath);
							file.delete();
						}

						cursor.close();

						ContentValues values = new ContentValues();
						values.put("gridpath", filePath);
						int updateResult = db.update("artworkimages", values, "id =?",
								new String[] { String.valueOf(recordID) });

						success = updateResult > 0;
					}
                }
    		}
    	} catch (SQLException e) {
    		Crashlytics.logException(e);
    		// On a database error the freshly written JPEG is deleted, since no row will point at
    		// it.
    		if (filePath != null) {
    			new File(filePath).delete();
    		}
    	} catch (Exception e) {
    		Crashlytics.logException(e);
    	}
    	
    	return success;
    }
    
    /**
     * Removes the artwork associated with the given album id.
     * @param albumId The mediastore audio album id.
     * @return Whether any record was removed.
     */
    public final boolean deleteArtworkForAlbum(int albumId) {
    	// Deletes the grid and small files of every row for the album, then the rows; returns true
    	// only when at least one row was removed, false for an unknown album or any exception.
    	synchronized (smallOptions) {
        	boolean deletedSomething = false;
        	try {
        		SQLiteDatabase db = getReadableDatabase();
        		Cursor c = db.query("artworkimages", new String[]{"gridpath", "smallpath"}, 
            			"mediastorealbumId=?", new String[]{String.valueOf(albumId)}, null, null, null, null);

                if (c != null) {
                	c.moveToFirst();
    		    }

        		if (c.getCount() != 0) {
        			do {
                    	String path = c.getString(0);
                    	if (path != null) {
                    		File file = new File(path);
                    		file.delete();
                    	}
                    	path = c.getString(1);
                    	if (path != null) {
                    		File file = new File(path);
                    		file.delete();
                    	}

                    } while (c.moveToNext());
        		}
        		c.close();
        		int deletedRows = db.delete("artworkimages", "mediastorealbumId =?",
        	            new String[]{String.valueOf(albumId)});
        		
        	    if (deletedRows > 0) {
        	    	deletedSomething = true;
        	    } 
        	} catch (Exception e) {
        		deletedSomething = false;
        	}
    	
    	return deletedSomething;
       }
    }

    /**
     * Opens or decodes a grid sized {@link Bitmap} for the given album id.<br />
     * Make sure to always call this method on a background thread.
     * @param audioAlbumId The mediastore audio album id that the artwork belongs to.
     */
    @Nullable
    public final Bitmap getGridArtwork(int audioAlbumId) {
    	// Looks up the first row's gridpath; no row, or a null gridpath, gives a null result
    	// without decoding.
    	Bitmap artwork = null;
    	try {
    		SQLiteDatabase db = getReadableDatabase();
    		Cursor cursor = db.query("artworkimages", new String[]{"gridpath"}, 
    	            	"mediastorealbumId=?", new String[]{String.valueOf(audioAlbumId)}, null, null, null, null);

            String path = null;
            if (cursor != null) {
	    		cursor.moveToFirst();
				if (cursor.getCount() == 0) {
                    cursor.close();
					cursor = null;
				} else {
                    path = cursor.getString(0);
                    cursor.close();
	    			cursor = null;
	    		}
            }

			if (path == null) {
				artwork = null;
			} else {
                // Bounds-only pass: with inJustDecodeBounds set, decodeFile fills options with the
                // image dimensions and allocates no pixels.
                Options options = new Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = 1;
                options.inJustDecodeBounds = true;
                options.inDither = true;

                BitmapFactory.decodeFile(path, options);

                options.inJustDecodeBounds = false;
                AlbumArtUtils.applyReusableBitmap(options);

				// The returned bitmap is decoded with the shared gridOptions: RGB_565, mutable and
				// at full size.
				artwork = BitmapFactory.decodeFile(path, gridOptions);
			}
    		
        } catch (Exception e) {
		} catch (OutOfMemoryError e) {
        }
    	
        // Any Exception or OutOfMemoryError during lookup or decoding leaves the result null.
        return artwork;
    }

	/**
     * Opens or decodes a small sized {@link Bitmap} for the given album id.<br />
     * Make sure to always call this method on a background thread.
     * @param audioAlbumId The mediastore audio album id that the artwork belongs to.
     */
    @Nullable
    public final Bitmap getSmallArtwork(int audioAlbumId) {
    	// Same lookup as getGridArtwork on the smallpath column, decoded with the shared
    	// smallOptions; an OutOfMemoryError is logged, any other Throwable just yields null.
    	Bitmap result = null;
        try{
        	SQLiteDatabase db = getReadableDatabase();
        	Cursor cursor = db.query("artworkimages", new String[]{"smallpath"}, 
        			"mediastorealbumId=?", new String[]{String.valueOf(audioAlbumId)},
        			null, null, null, null);

        	String path = null;
        	if (cursor != null) {
        		cursor.moveToFirst();
        		if (cursor.getCount() == 0) {
        			result = null;
        			cursor.close();
        		} else {
					path = cursor.getString(0);
        			cursor.close();
        			cursor = null;

					result = path == null ? null : BitmapFactory.decodeFile(path, smallOptions);
        		}
        	} else {
        		result = null;
        	}
        } catch (OutOfMemoryError e) {  
			AppUtils.logException(e);
			result = null;
	    } catch (Throwable e) { 
	    	result = null;
	    }
    	
    	return result;
    }
    
    @Nullable
    private String saveBitmapToFile(Bitmap bitmap) {
    	String imagePath = null;
        	
    	// A recycled bitmap or a null cache directory returns null without creating a file.
    	if (bitmap != null && !bitmap.isRecycled() && cacheDirectory != null) {		
    		// The file name is the current time in milliseconds, moved past any existing file's
    		// name, with no extension.
    		long time = System.currentTimeMillis();
    		// Example: at 1700000000000 ms, if that file exists the loop tries 1700000000001 and
    		// so on, so an existing artwork file is never overwritten.
    		while (new File(cacheDirectory + time).exists()) {
    			time++;
    		}
    		String fileName = time + "";
    		String filePath = cacheDirectory + fileName;
			try {
				FileOutputStream stream = new FileOutputStream(filePath);
				// JPEG at quality 80; only a successful compress returns the path, and the stream
				// is closed on both branches.
				if (bitmap.compress(CompressFormat.JPEG, 80, stream)) {
					stream.close();
					imagePath = filePath;
				} else {
					stream.close();
				}
			} catch (Exception e) {
			}
    	} 
    	
    	return imagePath;
    }
    
    /**
     * Deletes all cached image files for the given album and for the tracks in the album.
     * Also removes their records from the database.
     * @param album The album to delete artwork for.
     */
	@SuppressWarnings("unchecked")
	public final void deleteArtwork(Album album) {
    	if (album == null) {
    		return;
    	}
    	// One lock spans the album and all sub-album deletes; the nested deleteArtworkForAlbum
    	// calls take the same monitor again, which Java monitors allow from the owning thread.
    	synchronized (smallOptions) {
			deleteArtworkForAlbum(album.id);
    		if (album.subAlbums != null) {
				for (Album track : album.subAlbums) {
					deleteArtworkForAlbum(track.id);
                }
    		}
    	}
    }
    
	/**
	 * Returns one id per row in query order, so an album with several rows appears more than once;
	 * an empty table or any exception gives null, never an empty array.
	 */
	public final int[] getAlbumIds() {
		int[] result = null;
		try {
			final SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query("artworkimages", new String[]{"mediastorealbumId"},
					null, null, null, null, null, null);

			if (cursor == null) {
				result = null;
			} else {
				cursor.moveToFirst();
				if (cursor.getCount() == 0) {
					result = null;
					cursor.close();
				} else {
					result = new int[cursor.getCount()];
					int index = 0;
					do {
						result[index] = cursor.getInt(0);
						index++;
					} while (cursor.moveToNext());
					cursor.close();
				}
			}
		} catch (Exception e) {
			result = null;
		}

		return result;
	}
	
	/**
	 * Deletes artwork for the given audio album id.
	 * Also removes the records from it database.
	 * @param audioAlbumId			The mediastore audio album id to delete artwork for.
	 * @return			The size in bytes of the deleted files plus the number of removed
	 *  records, or zero on failure.
	 */
	public final long deleteAlbumArtwork(int audioAlbumId) {
    	long deletes = 0;
    	
    	synchronized (smallOptions) {
    		try {
    			SQLiteDatabase db = getReadableDatabase();
    			Cursor cursor = db.query("artworkimages", new String[]{"gridpath", "smallpath"}, 
    					"mediastorealbumId=?", new String[]{String.valueOf(audioAlbumId)},
    					null, null, null, null);

    			if (cursor != null) {
    				cursor.moveToFirst();
    			}

    			if (cursor.getCount() != 0) {
    				do {
    					String path = cursor.getString(0);
    					if (path != null) {
    						File file = new File(path);
    						// The size is read before deleting, because a deleted file reports
    						// length 0. Example: grid 2048 bytes, small 512 bytes and one row
    						// removed give 2048 + 512 + 1 = 2561.
    						deletes += file.length();
    						file.delete();
    					}

    					path = cursor.getString(1);
    					if (path != null) {
    						File file = new File(path);
    						deletes += file.length();
    						file.delete();
    					}
    				} while (cursor.moveToNext());
    			}
    			cursor.close();
    			
    			deletes += db.delete("artworkimages", "mediastorealbumId =?", 
    					new String[]{String.valueOf(audioAlbumId)});
    		} catch (Exception e) {
    			return 0;
			}
    	}
    	
    	return deletes;
    }
}
