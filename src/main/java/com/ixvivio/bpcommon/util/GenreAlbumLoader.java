/*
 * Finds the album ids of a genre and turns them into album drawables for a genre tile. Ids come
 * from AudioLibraryDatabase when the custom library flag was set at construction; otherwise they
 * come from the MediaStore genre members sorted by album, with one row per member track.
 * GenreAlbumTask calls getAlbumIds first and then loadDrawables, passing itself so the loop can
 * stop when cancelled. The view's bitmap becomes a shared placeholder for albums whose artwork
 * lookup returns the view itself.
 */
package com.ixvivio.bpcommon.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.view.animation.DecelerateInterpolator;

import com.crashlytics.android.Crashlytics;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the album drawables shown for a genre.
 */
public final class GenreAlbumLoader {

    /**
     * Flags are fixed at construction. customStore ignores later library switches, and hideSmall
     * comes from AppSettings.isTabletLayout, not from the genre_hide_small preference.
     */
    Context context;
    private FixedBitmapDrawable view;
    public boolean customStore;
    private RecyclableBitmapDrawable placeholder;
    public boolean hideSmall;
    
    private static final String[] albumIdColumns = new String[] {
        "album_id"
    };
    
    /**
     * Shared with AlbumsApplyTask, which uses it for its alpha fade-in.
     */
    static final DecelerateInterpolator interpolator = new DecelerateInterpolator(1.2f);
    public GenreAlbumLoader(Context context, FixedBitmapDrawable view) {
    	this.view = view;
		// One wrapper is built here and the same instance is added for every album without
		// artwork.
		this.placeholder = new RecyclableBitmapDrawable(view.bitmap);
    	this.context = context;
        this.customStore = AudioLibraryDatabase.isUseCustomAudioLib(context);
        this.hideSmall = AppSettings.isTabletLayout(context);
    }
    
    public static LruCache albumCache = null;
    
    /**
     * @return The Album Ids in this genre
     */
    final int[] getAlbumIds(int genreId) {
    	// Stays null when the MediaStore path runs with a null context, and GenreAlbumTask treats
    	// that like an empty result.
    	int[] ids = null;
    	
        try {
            if (customStore) {
                ids = AudioLibraryDatabase.queryAlbumIds(context, "genre_id = " + genreId, "album", "8");
            } else {                
                Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
                if (context != null) {
                    Cursor c = context.getContentResolver().query(uri,
                            albumIdColumns, null, null,
                            "album ASC");

                    // A null cursor yields an empty array rather than null.
                    if (c == null) {
                        return new int[]{};
                    }
                    
                    // The array is sized from the row count and filled in cursor order from column
                    // 0. Because each member track is a row, an album id can appear more than
                    // once.
                    ids = new int[c.getCount()];

                    if (c.moveToFirst()) {
                        for (int i = 0; i < ids.length; i++) {
                            ids[i] = c.getInt(0);
                            c.moveToNext();
                        }
                    }
                    c.close();
                }
            }
        } catch (SQLException e) {
            // SQL errors give an empty array without logging, while any other exception is
            // reported first.
            ids = new int[]{};
        } catch (Exception e) {
            Crashlytics.logException(e);
            ids = new int[]{};
        }
        
        return ids;
    }
    
    /**
     * Returns an empty list for null ids or a null view, and null when the task is cancelled
     * mid-loop, which the task treats as nothing to post.
     */
    public final List<Drawable> loadDrawables(GenreAlbumTask task, int max, int[] albumIds){
    	if (albumIds == null || view == null) {
    		return Collections.emptyList();
    	}
    	
    	List<Drawable> list = new ArrayList<Drawable>(albumIds.length);
    	a.a.b.a.a_2 quickLookUp = new a.a.b.a.a_2(albumIds.length+1);
    	
    	final int albumLen = albumIds.length;
    	for (int i = 0; i < albumLen; i++) {
    		if (task.cancelled) {
    			return null;
    		}
    		// The size is checked before adding, so the list can reach max + 1 entries. With max
    		// 4, entries are added at sizes 0 through 4, and the check stops the loop at 5.
    		if (list.size()>max) {
    			break;
    		}
    		
    		final int albumId = albumIds[i];
    		if (!quickLookUp.c(albumId)){
    			quickLookUp.a(albumId);
    			Drawable d = AlbumArtUtils.getAlbumDrawable(context, albumId, view);
    			// The view coming back means no artwork was found, so the placeholder is used and
    			// the id is recorded in AlbumArtUtils.noArtworkIds.
    			if (d == view) {
    				list.add(placeholder);
    				AlbumArtUtils.noArtworkIds.put(albumId, true);
    			}
    			else if (d != null) {
    				if (d instanceof RecyclableBitmapDrawable) {
    					list.add((RecyclableBitmapDrawable)d);
					}
    				else if (d instanceof BitmapDrawable) {
    					// A plain BitmapDrawable is rewrapped around its bitmap so that every
    					// entry except the placeholder case is a RecyclableBitmapDrawable.
    					list.add(new RecyclableBitmapDrawable(((BitmapDrawable)d).getBitmap()));
    				}
    				else {
    					// Other drawable types add a null entry, so the list handed to the view
    					// can contain nulls.
    					list.add(null);
    				}
				}
    		}
		}
    	
    	return list;
    }
}
