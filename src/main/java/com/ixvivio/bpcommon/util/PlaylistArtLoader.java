/*
 * Supplies what PlaylistArtTask needs to build a playlist's cover collage: album ids of the
 * playlist's tracks in play order, a default icon and bitmap, a cap on how many covers to gather,
 * and a cache that ShowAlbumArtTask fills. Whether ids come from the custom audio database or from
 * MediaStore is decided once, at construction.
 */
package com.ixvivio.bpcommon.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseArray;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.util.view.FixedBitmapDrawable;
import com.ixvivio.bpcommon.view.IconCache;

public final class PlaylistArtLoader {
	private static final String[] ALBUM_ID_PROJECTION = new String[] {
			MediaStore.Audio.Playlists.Members.ALBUM_ID, };
	final Context context;
	final FixedBitmapDrawable defaultArt;
	final Bitmap defaultBitmap;
	public final SparseArray albumArtCache;
	private final boolean customDbEnabled;
	final int maxArtSize;

	public PlaylistArtLoader(Context c) {
		this.customDbEnabled = AudioLibraryDatabase.isUseCustomAudioLib(c);
		this.context = c.getApplicationContext();
		this.defaultArt = IconCache.getListItemIcon(c);
		this.defaultBitmap = defaultArt.bitmap;
		this.albumArtCache = new SparseArray();
		// Cover cap is 8 on tablet layouts, 9 on phones above 240 dpi and 6 otherwise;
		// PlaylistArtTask checks it before each add, so up to cap plus one bitmaps are kept.
		if (AppSettings.isTabletLayout(this.context)) {
			maxArtSize = 8;
		} else if (AppUtils.getDensityDpi(this.context) > 240) {
			maxArtSize = 9;
		} else {
			maxArtSize = 6;
		}
	}

	/**
	 * Returns album ids, not track ids, one per playlist member, so the same album can repeat; a
	 * playlistId of -1 or any caught exception gives an empty array.
	 */
	final int[] queryTrackIds(int playlistId) {
		try {
			if (playlistId == -1) {
				// No playlistId
				return new int[0];
			} else if (customDbEnabled) {
				Integer[] ids = AudioLibraryDatabase.getPlaylistTrackIds(context, playlistId);
				return AudioLibraryDatabase.getAlbumIdsForTracks(context, ids);
			} else {
				//  Query MediaStore
				Uri contentUri = MediaStore.Audio.Playlists.Members.getContentUri(
						"external", playlistId);
				if (context != null) {
					Cursor idCursor = context.getContentResolver().query(
							contentUri, ALBUM_ID_PROJECTION, null, null,
							"play_order ASC ");
					if (idCursor != null) {
						// The array is sized from the cursor's row count and filled in play order,
						// so a playlist of 3 members yields 3 album ids.
						final int[] intArray = new int[idCursor.getCount()];
						if (idCursor.moveToFirst()) {
							int i = 0;
							do {
								final int i2 = i + 1;
								intArray[i] = idCursor.getInt(0);
								i = i2;
							} while (idCursor.moveToNext());
						}
						idCursor.close();
						return intArray;
					} else {
						return new int[0];
					}
				}
				// Without a context nothing can be queried
				return null;
			}
		} catch (SQLException e2) {
			return new int[0];
		} catch (Exception exc) {
			AppUtils.logException(exc);
		}
		return new int[0];
	}
}
