/*
 * Long-press handler for the recently-added albums list: resolves the row position to an album
 * through the adapter and shows its menu dialog.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixvivio.bpcommon.util.DialogHelper;

final class RecentAddedItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final RecentAddedAlbumActivity activity;

	RecentAddedItemLongClickListener(RecentAddedAlbumActivity recentAddedAlbumActivity) {
		this.activity = recentAddedAlbumActivity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		DialogHelper.showAlbumMenu(activity.adapter.getAlbumAt(position), activity);
		// Returning true consumes the long press, so the row's click does not also fire.
		return true;
	}
}
