/*
 * Handles the popup menu of the second playlist screen by comparing the clicked item with the nine
 * MenuItem references given at construction. Five of them sort the tracks with different Track
 * comparators and two open playlist dialogs. One removes duplicate tracks and reports the count,
 * and one toggles multi-select. Every click returns true, whether or not it matched.
 */
package com.ixvivio.bpcommon.activity;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.ms.pluto.player.R;
import com.ixvivio.bpcommon.adapter.PlaylistTracksAdapter;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.PlaylistUtils;

final class PlaylistActivity2MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
	final PlaylistActivity2 activity;
	final MenuItem sortItemFirst;
	final MenuItem sortItemSecond;
	final MenuItem sortItemThird;
	final MenuItem sortItemFourth;
	final MenuItem sortItemFifth;
	final MenuItem shareItem;
	final MenuItem saveItem;
	final MenuItem removeDuplicatesItem;
	final MenuItem selectItem;

	PlaylistActivity2MenuItemClickListener(PlaylistActivity2 activity, MenuItem sortItemFirst, MenuItem sortItemSecond,
			MenuItem sortItemThird, MenuItem sortItemFourth, MenuItem sortItemFifth, MenuItem shareItem,
			MenuItem saveItem, MenuItem removeDuplicatesItem, MenuItem selectItem) {
		this.activity = activity;
		this.sortItemFirst = sortItemFirst;
		this.sortItemSecond = sortItemSecond;
		this.sortItemThird = sortItemThird;
		this.sortItemFourth = sortItemFourth;
		this.sortItemFifth = sortItemFifth;
		this.shareItem = shareItem;
		this.saveItem = saveItem;
		this.removeDuplicatesItem = removeDuplicatesItem;
		this.selectItem = selectItem;
	}

	public final boolean onMenuItemClick(MenuItem item) {
		// Items are compared by reference, so the constructor must receive the same MenuItem
		// objects that the popup menu holds.
		if (item == this.sortItemFirst) {
			PlaylistActivity2.sortTracks(this.activity, Track.titleComparator);
		} else if (item == this.sortItemSecond) {
			PlaylistActivity2.sortTracks(this.activity, Track.titleReverseComparator);
		} else if (item == this.sortItemThird) {
			PlaylistActivity2.sortTracks(this.activity, Track.albumComparator);
		} else if (item == this.sortItemFourth) {
			PlaylistActivity2.sortTracks(this.activity, Track.pathComparator);
		} else if (item == this.sortItemFifth) {
			PlaylistActivity2.sortTracks(this.activity, Track.pathReverseComparator);
		} else if (item == this.shareItem) {
			// shareItem opens the rename-playlist dialog.
			DialogHelper.showRenamePlaylistDialog(this.activity.playlist, (Activity) this.activity);
		} else if (item == this.saveItem) {
			// saveItem opens the delete-playlist dialog.
			DialogHelper.showDeletePlaylistDialog(this.activity.playlist, this.activity);
		} else if (item == this.removeDuplicatesItem) {
			// -1 means failure and only shows a toast. For example, 2 removed reloads the songs,
			// marks the playlist modified and shows a snackbar reading 2, while 0 removed only
			// shows the snackbar.
			int removedCount = PlaylistUtils.removeDuplicateTracks(this.activity, this.activity.playlist, this.activity.adapter
					.getTracks());
			if (removedCount == -1) {
				AppUtils.showToast(this.activity, R.string.Error_unknown);
			} else {
				if (removedCount > 0) {
					this.activity.reloadSongs();
					this.activity.playlistModified = true;
				}

				if (removedCount >= 0) {
					Snackbar.make(this.activity.listView, 
					this.activity.getString(R.string.X_duplicates_removed, String.valueOf(removedCount)), Snackbar.LENGTH_SHORT).show();
				}
			}
		} else if (item == this.selectItem) {
			PlaylistActivity2 playlistActivity = this.activity;
			// Select works as a toggle: in multi-select mode it resets the adapter, and otherwise
			// it starts selection only when the list has rows.
			if (playlistActivity.isMultiSelectMode()) {
				playlistActivity.resetAdapter();
			} else if (playlistActivity.listView != null && playlistActivity.adapter != null
					&& !playlistActivity.adapter.isEmpty()) {
				AppUtils.onStartSelection((Context) playlistActivity);
				SparseBooleanArray selectedPositions = playlistActivity.adapter.selectedPositions;
				if (selectedPositions != null) {
					selectedPositions.clear();
				}

				// Scroll is saved before the adapter is replaced and restored only after the
				// action mode has started.
				playlistActivity.saveScrollPosition();
				playlistActivity.adapter = new PlaylistTracksAdapter(playlistActivity, playlistActivity.adapter.getTracks());
				// Choice mode 2 is CHOICE_MODE_MULTIPLE; choices are cleared before the new
				// adapter is set, so earlier checks do not carry over.
				playlistActivity.listView.setChoiceMode(2);
				playlistActivity.listView.clearChoices();
				playlistActivity.listView.setAdapter(playlistActivity.adapter);
				playlistActivity.actionMode = playlistActivity.startActionMode(playlistActivity.multiChoiceListener);
				playlistActivity.restoreScrollPosition();
			}
		}

		return true;
	}
}
