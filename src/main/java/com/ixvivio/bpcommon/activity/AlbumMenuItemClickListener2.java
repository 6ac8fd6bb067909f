/*
 * Stores the chosen sort order for the album track list when its menu item is tapped, then asks
 * the activity's song adapter, if one exists, to reload the album so the new order shows.
 */
package com.ixvivio.bpcommon.activity;

import android.view.MenuItem;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.util.SortOption;
import com.ixvivio.bpcommon.util.TrackSorting;

final class AlbumMenuItemClickListener2 implements MenuItem.OnMenuItemClickListener {
	final AlbumActivity albumActivity;

	final SortOption menuAction;

	AlbumMenuItemClickListener2(final AlbumActivity activity, final SortOption action) {
		super();
		this.albumActivity = activity;
		this.menuAction = action;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		// The custom library and the media-store listing keep separate sort settings under
		// different keys.
		if (AudioLibraryDatabase.isUseCustomAudioLib(albumActivity)) {
			TrackSorting.saveTrackSort(albumActivity, menuAction, "Album_Custom");
		} else {
			TrackSorting.saveTrackSort(albumActivity, menuAction, "Album");
		}

		if (albumActivity.songAdapter != null) {
			albumActivity.songAdapter.reloadAlbum();
		}
		
		return true;
	}

}
