/*
 * Drives the multi-select action mode on the playlist track list. Creating the mode adds play,
 * play next, queue, add-to-playlist and delete items and titles the bar with the checked count,
 * which each check change refreshes. Most items act on the activity's selected tracks and then
 * reset the adapter, while delete waits for a dialog whose callback reloads the songs. Destroying
 * the mode clears choices, row state and selections and rebuilds the adapter around the same
 * tracks while keeping the scroll position.
 */
package com.ixvivio.bpcommon.activity;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import com.ms.pluto.player.R;
import com.ixvivio.bpcommon.adapter.PlaylistTracksAdapter;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.view.ThemeHelper;

final class PlaylistActionModeCallback implements AbsListView.MultiChoiceModeListener {

	final PlaylistActivity2 activity;

	PlaylistActionModeCallback(PlaylistActivity2 activity) {
		this.activity = activity;
	}

	public final void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
		// With three rows checked, the title is the X_selected string filled with "3".
		mode.setTitle(this.activity.getString(R.string.X_selected, String.valueOf(this.activity.listView.getCheckedItemCount())));
	}

	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// Delete does not reset the adapter here; PlaylistDeleteConfirmCallback reloads once the
		// dialog calls back.
		if (item.getItemId() == R.id.menu_delete) {
			DialogHelper.showDeleteTracksDialog(this.activity.getSelectedTracks(), this.activity, 
					new PlaylistDeleteConfirmCallback(this));
		} else if (item.getItemId() == R.id.menu_play) {
			TrackUtils.playTracks(this.activity, this.activity.getSelectedTracks());
			this.activity.resetAdapter();
		} else if (item.getItemId() == R.id.menu_playnext) {
			TrackUtils.enqueueTracksLast(this.activity, this.activity.getSelectedTracks());
			this.activity.resetAdapter();
		} else if (item.getItemId() == R.id.menu_queue) {
			TrackUtils.queueTracks(this.activity, this.activity.getSelectedTracks());
			this.activity.resetAdapter();
		} else if (item.getItemId() == R.id.menu_add_to_playlist) {
			DialogHelper.showAddToPlaylistDialog(this.activity.getSelectedTracks(), this.activity, null);
			this.activity.resetAdapter();
		}

		// Returns true for any item, including ids not matched above.
		return true;
	}

	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		menu.add(Menu.NONE, R.id.menu_play, 1, R.string.Play);
		menu.add(Menu.NONE, R.id.menu_playnext, 1, R.string.Play_Next);
		menu.add(Menu.NONE, R.id.menu_queue, 1, R.string.Queue);
		MenuItem addToPlaylistItem = menu.add(Menu.NONE, R.id.menu_add_to_playlist, 1, R.string.Add_to_Playlist);
		MenuItem deleteItem = menu.add(Menu.NONE, R.id.menu_delete, 1, R.string.Delete);
		if (ThemeHelper.isLightTheme(this.activity)) {
			deleteItem.setIcon(R.drawable.ic_trash_black);
			addToPlaylistItem.setIcon(com.dd.sdk.R.attr.textAppearanceSearchResultTitle);
		} else {
			deleteItem.setIcon(com.dd.sdk.R.attr.textAppearanceListItem);
			addToPlaylistItem.setIcon(com.dd.sdk.R.attr.searchIcon);
		}

		mode.setTitle(this.activity.getString(R.string.X_selected, String.valueOf(this.activity.listView.getCheckedItemCount())));
		return true;
	}

	public final void onDestroyActionMode(ActionMode mode) {
		this.activity.actionMode = null;
		this.activity.listView.clearChoices();
		// Choice mode 0 is CHOICE_MODE_NONE, which turns multi-select off on the list.
		this.activity.listView.setChoiceMode(0);
		int childCount = this.activity.listView.getChildCount();

		// Only rows currently attached as children are reset; each one loses its activated state
		// and its tag.
		for(int i = 0; i < childCount; ++i) {
			View child = this.activity.listView.getChildAt(i);
			if (child != null) {
				child.setActivated(false);
				child.setTag((Object)null);
			}
		}

		// The scroll position is saved before the adapter swap and restored after it, so the list
		// does not jump.
		this.activity.saveScrollPosition();
		if (this.activity.adapter.selectedPositions != null) {
			this.activity.adapter.selectedPositions.clear();
		}

		// A new adapter is built from the old one's tracks, so no selection state carries over.
		this.activity.adapter = new PlaylistTracksAdapter(this.activity, this.activity.adapter.getTracks());
		this.activity.listView.setAdapter(this.activity.adapter);
		this.activity.restoreScrollPosition();

	}

	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false means the menu built in onCreateActionMode is never changed.
		return false;
	}

}
