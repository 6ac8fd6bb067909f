/*
 * Handles the popup menu of the first playlist screen by matching the clicked item, by reference,
 * against nine MenuItems given at construction. Six of them sort the playlist by title, album or
 * path in either direction, and two open the rename and delete dialogs. The last removes duplicate
 * tracks and reports how many were removed. Every click returns true.
 */
package com.ixvivio.bpcommon.activity;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.ms.pluto.player.R;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.PlaylistUtils;

final class PlaylistMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
	final PlaylistActivity activity;
	final MenuItem sortItemFirst;
	final MenuItem sortItemSecond;
	final MenuItem sortItemThird;
	final MenuItem sortItemFourth;
	final MenuItem sortItemFifth;
	final MenuItem sortItemSixth;
	final MenuItem shareItem;
	final MenuItem saveItem;
	final MenuItem removeDuplicatesItem;

	PlaylistMenuItemClickListener(PlaylistActivity activity, MenuItem sortItemFirst, MenuItem sortItemSecond,
			MenuItem sortItemThird, MenuItem sortItemFourth, MenuItem sortItemFifth, MenuItem sortItemSixth,
			MenuItem shareItem, MenuItem saveItem, MenuItem removeDuplicatesItem) {
		this.activity = activity;
		this.sortItemFirst = sortItemFirst;
		this.sortItemSecond = sortItemSecond;
		this.sortItemThird = sortItemThird;
		this.sortItemFourth = sortItemFourth;
		this.sortItemFifth = sortItemFifth;
		this.sortItemSixth = sortItemSixth;
		this.shareItem = shareItem;
		this.saveItem = saveItem;
		this.removeDuplicatesItem = removeDuplicatesItem;
	}

	public final boolean onMenuItemClick(MenuItem item) {
		if (item == this.sortItemFirst) {
			PlaylistActivity.sortPlaylist(this.activity, Track.titleComparator);
		} else if (item == this.sortItemSecond) {
			PlaylistActivity.sortPlaylist(this.activity, Track.titleReverseComparator);
		} else if (item == this.sortItemThird) {
			PlaylistActivity.sortPlaylist(this.activity, Track.albumComparator);
		} else if (item == this.sortItemFourth) {
			PlaylistActivity.sortPlaylist(this.activity, Track.pathComparator);
		} else if (item == this.sortItemFifth) {
			PlaylistActivity.sortPlaylist(this.activity, Track.pathReverseComparator);
		} else if (item == this.sortItemSixth) {
			PlaylistActivity.sortPlaylist(this.activity, Track.albumReverseComparator);
		} else if (item == this.shareItem) {
			// shareItem opens the rename-playlist dialog, and saveItem opens the delete-playlist
			// dialog.
			DialogHelper.showRenamePlaylistDialog(this.activity.playlist, (Activity) this.activity);
		} else if (item == this.saveItem) {
			DialogHelper.showDeletePlaylistDialog(this.activity.playlist, this.activity);
		} else if (item == this.removeDuplicatesItem) {
			// -1 means failure and shows a toast. A positive count, for example 3, updates the
			// shuffle icon, sets modified and shows a snackbar reading 3, while 0 only shows the
			// snackbar. No song reload happens on this path.
			int removedCount = PlaylistUtils.removeDuplicateTracks(this.activity, this.activity.playlist, this.activity.adapter
					.getSongs());
			if (removedCount == -1) {
				AppUtils.showToast(this.activity, R.string.Error_unknown);
			} else {
				if (removedCount > 0) {
					this.activity.updateShuffleIcon();
					this.activity.modified = true;
				}

				if (removedCount >= 0) {
					Snackbar.make(this.activity.songList, this.activity.getString(R.string.X_duplicates_removed, String.valueOf(removedCount)),
							Snackbar.LENGTH_SHORT).show();
				}
			}
		}

		return true;
	}
}
