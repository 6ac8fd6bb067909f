/*
 * Drives the multi-select contextual action bar for the album list. It builds the menu of bulk
 * actions and keeps the title showing the checked count. Each action expands the checked albums
 * into their tracks, and on exit the listener resets the selection and rebuilds the list adapter.
 * It reads and writes the owning fragment's listView, adapter and actionMode fields directly, so
 * the fragment must have its list and adapter in place before the mode starts. Delete refreshes
 * later through a dialog callback, while play, play-next, queue and add-to-playlist call the
 * fragment's reloadAdapter right away.
 */
package com.ixvivio.bpcommon.fragments;

import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import com.ixvivio.bpcommon.adapter.AlbumListAdapter;
import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ms.pluto.player.R;

final class AlbumActionModeListener implements AbsListView.MultiChoiceModeListener {
	/**
	 * The fragment whose list, adapter and action-mode field this listener reads and resets.
	 */
	final AlbumListFragment fragment;
	
	AlbumActionModeListener(AlbumListFragment owner) {
		this.fragment = owner;
	}
	
	@Override
	public final void onItemCheckedStateChanged(ActionMode mode, int arg0,
			long arg1, boolean arg2) {
		// The count comes from the ListView's own check state, not the adapter's sparse array, and
		// is recomputed on every toggle.
		mode.setTitle(fragment.getString(R.string.X_selected
				,String.valueOf(fragment.listView.getCheckedItemCount())));
	}
	
	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// Each branch resolves the current selection to tracks at click time, so every action sees
		// exactly the albums checked now.
		if(item.getItemId() == (R.id.menu_delete)) {
		
			// Delete does not reload here; the dialog gets an AlbumDeleteCallback, which restarts
			// the album load when it fires.
			DialogHelper.showDeleteTracksDialog(
					TrackUtils.getTracksForAlbums(fragment.getSelectedItems(), fragment.getActivity()), 
					fragment.getActivity(), new AlbumDeleteCallback(this));
		} 
		else if (item.getItemId() == (R.id.menu_play)) {
			TrackUtils.playTracks(fragment.getActivity(), 
					TrackUtils.getTracksForAlbums(fragment.getSelectedItems(), fragment.getActivity()));
			
			// reloadAdapter ends the action mode if one is active, clears the checked array and
			// attaches a freshly looked-up adapter, so the list reflects the change and the
			// selection is dropped.
			fragment.reloadAdapter();
		} 
		else if (item.getItemId() == (R.id.menu_playnext)) {
			TrackUtils.enqueueTracksLast(fragment.getActivity(), 
					TrackUtils.getTracksForAlbums(fragment.getSelectedItems(), fragment.getActivity()));
			
			fragment.reloadAdapter();
		} 
		else if (item.getItemId() == (R.id.menu_queue)) {
			TrackUtils.queueTracks(fragment.getActivity(), 
					TrackUtils.getTracksForAlbums(fragment.getSelectedItems(), fragment.getActivity()));
			
			fragment.reloadAdapter();
		}
		else if (item.getItemId() == (R.id.menu_add_to_playlist)) {
			// The null third argument means no reload callback is given, unlike the delete dialog.
			DialogHelper.showAddToPlaylistDialog(
					TrackUtils.getTracksForAlbums(fragment.getSelectedItems(), fragment.getActivity()), 
					fragment.getActivity(), null);
			
			fragment.reloadAdapter();
		}
		// Returns true for every item, including ids that match no branch, so the click always
		// counts as handled.
		return true;
	}
	
	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		menu.add(0, R.id.menu_play, 1, R.string.Play);
		menu.add(0, R.id.menu_playnext, 1, R.string.Play_Next);
		menu.add(0, R.id.menu_queue, 1, R.string.Queue);
		MenuItem add_to_playlist =  menu.add(0, R.id.menu_add_to_playlist, 1, R.string.Add_to_Playlist);
		MenuItem delete = menu.add(0, R.id.menu_delete, 1, R.string.Delete);
		
		// The icons are chosen by whether the activity uses a light theme.
		if(ThemeHelper.isLightTheme(this.fragment.getActivity())) {
			delete.setIcon(R.drawable.ic_trash_black);
			add_to_playlist.setIcon(com.dd.sdk.R.attr.textAppearanceSearchResultTitle);
		}
		else {
			delete.setIcon(com.dd.sdk.R.attr.textAppearanceListItem);
			add_to_playlist.setIcon(com.dd.sdk.R.attr.searchIcon);
		}
		// Sets the count title as soon as the mode is created, before any later check change
		// updates it.
		mode.setTitle(fragment.getString(R.string.X_selected
				,String.valueOf(fragment.listView.getCheckedItemCount())));
		return true;
	}
	
	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		// Clearing this first makes isActionMode false, so later taps open albums instead of
		// toggling them.
		fragment.actionMode = null;
		fragment.listView.clearChoices();
		fragment.listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		
		// Only the rows currently attached to the list are reset; each loses its activated look
		// and its tag so reused views show no stale selection.
		final int count = fragment.listView.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = fragment.listView.getChildAt(i);
			if (v != null) {
				v.setActivated(false);
				v.setTag(null);
			}
		}
		
		// The scroll position is saved before the adapter swap and restored after it, because
		// setAdapter moves the list back to its start.
		fragment.saveScrollPosition();
		SparseBooleanArray checked = fragment.adapter.getCheckedItems();
		if(checked != null)
			checked.clear();
		
		// A rebuild needs a live activity; when the fragment is detached, the old adapter stays
		// attached.
		if(fragment.getActivity() != null){
			fragment.adapter = new AlbumListAdapter(fragment.getActivity(), 
					AlbumLookup.getAlbums(fragment.getActivity()));
			fragment.listView.setAdapter(fragment.adapter);
		}
		fragment.restoreScrollPosition();
	}
	
	@Override
	public final boolean onPrepareActionMode(ActionMode arg0, Menu arg1) {
		// Returning false tells the framework the menu was not changed.
		return false;
	}
}
