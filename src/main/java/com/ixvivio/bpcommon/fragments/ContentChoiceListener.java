/*
 * Runs the contextual action mode for multi-selecting cells in AlbumGridFragment2's grid, working
 * on its gridView and albumAdapter. The title follows the grid's checked count. An action click
 * turns the adapter's checked positions into categories, then into tracks. Ending the mode clears
 * the selection and rebuilds the grid adapter with the same gridSize.
 */
package com.ixvivio.bpcommon.fragments;

import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import com.ixvivio.bpcommon.adapter.BaseGridAdapter;
import com.ixvivio.bpcommon.model.MediaCategory;
import com.ixvivio.bpcommon.util.ArtistUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.view.ThemeHelper;

import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

final class ContentChoiceListener implements AbsListView.MultiChoiceModeListener {
	
	final AlbumGridFragment2 owner;

	ContentChoiceListener(AlbumGridFragment2 albumGridFragment) {
		owner = albumGridFragment;
	}

	@Override
	public final void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
		// Counts from the GridView's checked state; two ticked cells format X_selected with "2".
		mode.setTitle(owner.getString(R.string.X_selected, String.valueOf(owner.gridView.getCheckedItemCount())));
	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		SparseBooleanArray checkedItems = owner.albumAdapter.getCheckedItems();
		List chosenItems;
		// Any non-null MediaCategory at a true position is collected, with no Artist filter. With
		// no checked array, null is passed on to getTracksForArtists.
		if (checkedItems != null && owner.albumAdapter != null) {
			chosenItems = new ArrayList<>();
			for (int i = 0; i < checkedItems.size(); i++) {
				int apos = checkedItems.keyAt(i);
				if (checkedItems.get(apos)) {
					MediaCategory category = owner.albumAdapter.getCategoryAt(apos);
					if (category != null) {
						chosenItems.add(category);
					}
				}
			}
		} else {
			chosenItems = null;
		}
		// Tracks are resolved once, before the branch, so every action works on the same list.
		List tracks = TrackUtils.getTracksForArtists(chosenItems, owner.getActivity());

		// Delete leaves the reload to ContentRefreshCallback; the other actions call
		// refreshAdapter straight away.
		if (item.getItemId() == R.id.menu_delete) {
			DialogHelper.showDeleteTracksDialog(tracks, owner.getActivity(), new ContentRefreshCallback(this));
		} else if (item.getItemId() == R.id.menu_play) {
			TrackUtils.playTracks(owner.getActivity(), tracks);
			owner.refreshAdapter();
		} else if (item.getItemId() == R.id.menu_playnext) {
			TrackUtils.enqueueTracksLast(owner.getActivity(), tracks);
			owner.refreshAdapter();
		} else if (item.getItemId() == R.id.menu_queue) {
			TrackUtils.queueTracks(owner.getActivity(), tracks);
			owner.refreshAdapter();
		} else if (item.getItemId() == R.id.menu_add_to_playlist) {
			DialogHelper.showAddToPlaylistDialog(tracks, owner.getActivity(), null);
			owner.refreshAdapter();
		}
		// Reports every click as handled, even one with an unmatched id.
		return true;
	}

	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		menu.add(0, R.id.menu_play, 1, R.string.Play);
		menu.add(0, R.id.menu_playnext, 1, R.string.Play_Next);
		menu.add(0, R.id.menu_queue, 1, R.string.Queue);
		MenuItem menuAddToPlaylist = menu.add(0, R.id.menu_add_to_playlist, 1, R.string.Add_to_Playlist);
		MenuItem menuDelete = menu.add(0, R.id.menu_delete, 1, R.string.Delete);
		// Only the delete and add-to-playlist items get icons, and the icon depends on the theme.
		if (ThemeHelper.isLightTheme(owner.getActivity())) {
			menuDelete.setIcon(R.drawable.ic_trash_black);
			menuAddToPlaylist.setIcon(com.dd.sdk.R.attr.textAppearanceSearchResultTitle);
		} else {
			menuDelete.setIcon(com.dd.sdk.R.attr.textAppearanceListItem);
			menuAddToPlaylist.setIcon(com.dd.sdk.R.attr.searchIcon);
		}
		mode.setTitle(owner.getString(R.string.X_selected, String.valueOf(owner.gridView.getCheckedItemCount())));

		return true;
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		// Visible cells are reset by hand below, or they would keep their activated state and tag.
		owner.actionMode = null;
		owner.gridView.clearChoices();
		owner.gridView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		final int chi = owner.gridView.getChildCount();
		for (int c = 0; c < chi; c++) {
			View v = owner.gridView.getChildAt(c);
			if (v != null) {
				v.setActivated(false);
				v.setTag(null);
			}
		}
		// Saved before the adapter swap and restored at the end, so the grid keeps its place.
		owner.saveScrollPosition();

		SparseBooleanArray checkedItems = owner.albumAdapter.getCheckedItems();
		if (checkedItems != null) {
			checkedItems.clear();
		}
		if (owner.getActivity() != null) {
			// Rebuild the adapter from freshly loaded data to drop the selection state
			owner.albumAdapter = new BaseGridAdapter(owner.getActivity(), ArtistUtils.loadArtists(owner.getActivity(), true), owner.albumAdapter.gridSize);
			owner.gridView.setAdapter(owner.albumAdapter);
		}

		owner.restoreScrollPosition();
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false means the menu needs no update after creation.
		return false;
	}
}
