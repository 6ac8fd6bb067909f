/*
 * Runs the contextual action mode for multi-selecting rows in AlbumsFragment5's list. It builds
 * the action menu and keeps the title showing the checked count. It turns the checked items into
 * tracks for the play, queue, playlist or delete actions, and clears the selection when the mode
 * ends. It reads and writes the fragment's listView, adapter and actionMode fields directly.
 */
package com.ixvivio.bpcommon.fragments;

import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import com.ixvivio.bpcommon.adapter.AlbumListAdapter;
import com.ixvivio.bpcommon.util.ArtistUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.view.ThemeHelper;

import com.ms.pluto.player.R;

final class AlbumsChoiceListener implements AbsListView.MultiChoiceModeListener {
	final AlbumsFragment5 owner;

	AlbumsChoiceListener(AlbumsFragment5 albumsFragment5) {
		owner = albumsFragment5;
	}

	@Override
	public final void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
		// The count comes from the ListView's own checked state, not the adapter's
		// SparseBooleanArray; three ticked rows format X_selected with "3".
		mode.setTitle(owner.getString(R.string.X_selected, String.valueOf(owner.listView.getCheckedItemCount())));
	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {

		// Each branch resolves tracks from the checked items at click time. Every branch except
		// delete then calls resetAdapter, which finishes this mode. Delete leaves the refresh to
		// the AlbumsRefreshCallback given to the dialog.
		if (item.getItemId() == R.id.menu_delete) {
			DialogHelper.showDeleteTracksDialog(TrackUtils.getTracksForArtists(owner.getCheckedItems(), owner.getActivity()), owner.getActivity(), new AlbumsRefreshCallback(this));
		} else if (item.getItemId() == R.id.menu_play) {
			TrackUtils.playTracks(owner.getActivity(), TrackUtils.getTracksForArtists(owner.getCheckedItems(), owner.getActivity()));
			owner.resetAdapter();
		} else if (item.getItemId() == R.id.menu_playnext) {
			TrackUtils.enqueueTracksLast(owner.getActivity(), TrackUtils.getTracksForArtists(owner.getCheckedItems(), owner.getActivity()));
			owner.resetAdapter();
		} else if (item.getItemId() == R.id.menu_queue) {
			TrackUtils.queueTracks(owner.getActivity(), TrackUtils.getTracksForArtists(owner.getCheckedItems(), owner.getActivity()));
			owner.resetAdapter();
		} else if(item.getItemId() == R.id.menu_add_to_playlist){
			DialogHelper.showAddToPlaylistDialog(TrackUtils.getTracksForArtists(owner.getCheckedItems(), owner.getActivity()), owner.getActivity(), null);
			// The tracks are resolved before resetAdapter clears the selection.
			owner.resetAdapter();
		}

		// Returns true for any item, including ids not matched above.
		return true;
	}

	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		menu.add(0, R.id.menu_play, 1, R.string.Play);
		menu.add(0, R.id.menu_playnext, 1, R.string.Play_Next);
		menu.add(0, R.id.menu_queue, 1, R.string.Queue);
        MenuItem addToPlaylist = menu.add(0, R.id.menu_add_to_playlist, 1, R.string.Add_to_Playlist);
		MenuItem menuDelete = menu.add(0, R.id.menu_delete, 1, R.string.Delete);
		// Only the delete and add-to-playlist items get icons, and the icon depends on the current
		// theme.
		if(ThemeHelper.isLightTheme(owner.getActivity())){
			menuDelete.setIcon(R.drawable.ic_trash_black);
            addToPlaylist.setIcon(com.dd.sdk.R.attr.textAppearanceSearchResultTitle);
		} else {
			menuDelete.setIcon(com.dd.sdk.R.attr.textAppearanceListItem);
            addToPlaylist.setIcon(com.dd.sdk.R.attr.searchIcon);
		}
		mode.setTitle(owner.getString(R.string.X_selected, String.valueOf(owner.listView.getCheckedItemCount())));
		return true;
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		// Clearing actionMode makes isInActionMode false, so item clicks go back to opening
		// artists.
		owner.actionMode = null;
		owner.listView.clearChoices();
		owner.listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		final int chi = owner.listView.getChildCount();
		// Visible rows are reset by hand, or they would keep the activated state and tag from the
		// selection.
		for (int c = 0; c < chi; c++) {
			View v = owner.listView.getChildAt(c);
			if (v != null) {
				v.setActivated(false);
				v.setTag(null);
			}
		}
		// Saved before the adapter is swapped and restored at the end, so the list keeps its
		// place.
		owner.saveScrollPosition();

		SparseBooleanArray checkedItems = owner.adapter.getCheckedItems();
		if (checkedItems != null) {
			checkedItems.clear();
		}
		if (owner.getActivity() != null) {
			// Rebuild the adapter from freshly loaded data to drop the selection state
			owner.adapter = new AlbumListAdapter(owner.getActivity(), ArtistUtils.loadArtists(owner.getActivity(), true));
			owner.listView.setAdapter(owner.adapter);
		}
		owner.restoreScrollPosition();
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework the menu built in onCreateActionMode needs no
		// update.
		return false;
	}

}
