/*
 * Runs on a click on the library test screen: the nine tables are emptied in one transaction, the
 * cached library lists are cleared, and the owner fragment fills the count view again. While the
 * fragment holds no library, the click does nothing.
 */
package com.ixvivio.bpcommon.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.ixvivio.bpcommon.util.TrackUtils;

/**
 * Empties every table of the custom library, then shows the new row counts.
 */
final class DropClickListener implements View.OnClickListener {
	final AudioLibraryTestFragment owner;
	final TextView countView;

	private static final String[] TABLES = {"audio", "artists", "composers", "album_artists",
			"albums", "audio_genres", "audio_genres_map", "audio_playlists", "audio_playlists_map"};

	DropClickListener(AudioLibraryTestFragment owner, TextView countView) {
		this.owner = owner;
		this.countView = countView;
	}

	@Override
	public final void onClick(View v) {
		if(this.owner.audioLibrary == null)
			return;
		SQLiteDatabase db = this.owner.audioLibrary.getWritableDatabase();
		// Either every table is emptied or none is: if a delete throws, endTransaction runs
		// without setTransactionSuccessful and rolls the deletes back.
		db.beginTransaction();
		try {
			for(String table : TABLES) {
				db.delete(table, null, null);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		TrackUtils.clearAllLibraryCaches();
		this.owner.showLibraryCounts(this.countView);
	}
}
