/*
 * Item click handler for the recently-added albums list: maps the clicked row position to an album
 * through the activity's adapter and opens that album.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixvivio.bpcommon.util.NavigationHelper;

final class RecentAddedItemClickListener implements AdapterView.OnItemClickListener {
	
	final RecentAddedAlbumActivity activity;
	
	RecentAddedItemClickListener(RecentAddedAlbumActivity recentAddedAlbumActivity) {
		this.activity = recentAddedAlbumActivity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		NavigationHelper.openAlbum(activity.adapter.getAlbumAt(position), activity);
	}
}
