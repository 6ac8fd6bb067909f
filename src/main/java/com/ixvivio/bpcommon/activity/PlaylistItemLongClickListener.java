/*
 * Handles long presses in the drawer: tracks and playlists open their context menus, and the type
 * 6 entry restarts the activity. Only these three cases return true; a missing adapter, a null
 * entry, type 4 or any other type returns false and leaves the long press unconsumed.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.NavigationHelper;

final class PlaylistItemLongClickListener implements OnItemLongClickListener {

	final PlayerBaseActivity player;

	PlaylistItemLongClickListener(PlayerBaseActivity player) {
		this.player = player;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int index, long id) {
		if (player.drawerAdapter == null) return false;
		
		MediaItem item = player.drawerAdapter.getEntry(index);
		if (item == null) {
			return false;
		}
		else if (item.getTypeId() == 1) {
			DialogHelper.showTrackMenu((Track) item, player, null);
			return true;
		}
		else if (item.getTypeId() == 4) {
			
		}
		else if (item.getTypeId() == 8) {
			DialogHelper.showPlaylistMenu((Playlist) item, player);			
			return true;
		}
		else if (item.getTypeId() == 6) {
			NavigationHelper.restartActivity(player);
			return true;
		}
		return false;
	}

}
