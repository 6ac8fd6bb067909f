/*
 * Runs the contextual action mode for multi-selecting albums in AlbumGridFragment's grid. While
 * the mode is open, the title shows the grid's checked count, and each action turns the checked
 * albums into tracks through TrackUtils.getTracksForAlbums before playing, queueing, deleting or
 * adding them to a playlist. When the mode ends, it resets the choice state, the visible rows and
 * the adapter's checked map, then replaces the adapter with a freshly filtered album list. It
 * works directly on the fragment's gridView, adapter and actionMode fields.
 */
package com.ixvivio.bpcommon.fragments;

import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import com.ixvivio.bpcommon.adapter.AlbumGridAdapter;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ms.pluto.player.R;

import java.util.List;

final class SelectionModeCallback implements AbsListView.MultiChoiceModeListener {

	final AlbumGridFragment fragment;
	
	SelectionModeCallback(AlbumGridFragment holder) {
		this.fragment = holder;
	}
	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {
		// The count already includes the change. For example, checking a third album makes the
		// title "3" in the X_selected format.
		int checkedItems = fragment.gridView.getCheckedItemCount();
		mode.setTitle(fragment.getString(R.string.X_selected, String.valueOf(checkedItems)));
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		if (item.getItemId() == R.id.menu_delete) {
			List<Track> trackList = TrackUtils.getTracksForAlbums(fragment.getCheckedItems(), fragment.getActivity());
			// Only delete passes a listener (an AlbumReloadListener built on this callback). The
			// other actions call refreshAdapter right after starting their work.
			DialogHelper.showDeleteTracksDialog(trackList, fragment.getActivity(), new AlbumReloadListener(this));
		} else if (item.getItemId() == R.id.menu_play) {
			// Each branch resolves the checked albums to tracks anew at the moment the item is
			// clicked.
			TrackUtils.playTracks(fragment.getActivity(), TrackUtils.getTracksForAlbums(fragment.getCheckedItems(), fragment.getActivity()));
			fragment.refreshAdapter();
		} else if (item.getItemId() == R.id.menu_playnext) {
			TrackUtils.enqueueTracksLast(fragment.getActivity(), TrackUtils.getTracksForAlbums(fragment.getCheckedItems(), fragment.getActivity()));
			fragment.refreshAdapter();
		} else if (item.getItemId() == R.id.menu_queue) {
			TrackUtils.queueTracks(fragment.getActivity(), TrackUtils.getTracksForAlbums(fragment.getCheckedItems(), fragment.getActivity()));
			fragment.refreshAdapter();
		} else if (item.getItemId() == R.id.menu_add_to_playlist) {
			DialogHelper.showAddToPlaylistDialog(TrackUtils.getTracksForAlbums(fragment.getCheckedItems(), fragment.getActivity()), fragment.getActivity(), null);
			fragment.refreshAdapter();
		}
		// Returns true for every item, including unmatched ids, so each click counts as handled
		// and the mode is not closed here.
		return true;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		menu.add(Menu.NONE, R.id.menu_play, 1, R.string.Play);
		menu.add(Menu.NONE, R.id.menu_playnext, 1, R.string.Play_Next);
		menu.add(Menu.NONE, R.id.menu_queue, 1, R.string.Queue);
		MenuItem add_to_playlist = menu.add(Menu.NONE, R.id.menu_add_to_playlist, 1, R.string.Add_to_Playlist);
		MenuItem deleteItem = menu.add(Menu.NONE, R.id.menu_delete, 1, R.string.Delete);
		if (ThemeHelper.isLightTheme(fragment.getActivity())) {
			deleteItem.setIcon(R.drawable.ic_trash_black);
			add_to_playlist.setIcon(com.dd.sdk.R.attr.textAppearanceSearchResultTitle);
		} else {
			deleteItem.setIcon(com.dd.sdk.R.attr.textAppearanceListItem);
			add_to_playlist.setIcon(com.dd.sdk.R.attr.searchIcon);
		}
		// Sets the title at creation so the count shows before the next check change.
		int checkedItems = fragment.gridView.getCheckedItemCount();
		mode.setTitle(fragment.getString(R.string.X_selected, String.valueOf(checkedItems)));
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Clearing the fragment's reference marks the mode as ended for the fragment.
		fragment.actionMode = null;
		// We have to rebuild the whole list...
		fragment.gridView.clearChoices();
		// Multi-choice is switched off, so another selection needs the choice mode set again.
		fragment.gridView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		
		// "Unselect" all...
		int children = fragment.gridView.getChildCount();
		// Only rows currently on screen are reset: their activated state and tag are cleared.
		for(int i=0;i<children;i++) {
			View view = fragment.gridView.getChildAt(i);
			if (view != null) {
				view.setActivated(false);
				view.setTag(null);
			}
		}
		// The scroll position is saved before the adapter is replaced, and restoreSelection runs
		// last, after the new adapter is set.
		fragment.saveScrollPosition();
		SparseBooleanArray checkedItems = fragment.adapter.getCheckedItems();
		if(checkedItems != null) {
			checkedItems.clear();
		}
		// With no activity, the old adapter stays in place. Otherwise the new adapter keeps the
		// old one's compact flag.
		if (fragment.getActivity() != null) {
			// Rebuild the adapter...
			fragment.adapter = new AlbumGridAdapter(fragment.getActivity(), 
					AlbumLookup.getAlbumsFiltered(fragment.getActivity(), true, AlbumLookup.isMergeAlbums(fragment.getActivity())), fragment.adapter.compact);

			fragment.gridView.setAdapter(fragment.adapter);
		}
		fragment.restoreSelection();
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false means the menu built in onCreateActionMode is left unchanged.
		return false;
	}
}
