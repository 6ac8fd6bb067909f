/*
 * Drives the list's multi-select action mode. When the mode starts it adds a single Delete item,
 * and it keeps the title showing how many rows the ListView has checked. On Delete it gathers the
 * selected playlists into a confirmation dialog whose yes button runs
 * DeletePlaylistsClickListener. When the mode ends it clears the fragment's actionMode field, the
 * list's choices, the row views' state and the adapter's selection array, then refreshes the
 * adapter.
 */
package com.ixvivio.bpcommon.fragments;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.view.ThemeHelper;

import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

final class PlaylistMultiChoiceListener implements AbsListView.MultiChoiceModeListener {
    final PlaylistFragment fragment;

    PlaylistMultiChoiceListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // The count comes from the ListView's checked items, so the title reflects the list state
        // after the change.
        mode.setTitle(fragment.getString(R.string.X_selected, String.valueOf(fragment.playlistListView.getCheckedItemCount())));
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch(item.getItemId()) {
            case R.id.menu_delete:
                PlaylistFragment fragment = this.fragment;
                List<Playlist> playlists = null;
                SparseBooleanArray selected = fragment.playlistAdapter.selected;
                if(selected != null && fragment.playlistAdapter != null) {
                    playlists = new ArrayList<>();
                    // Only keys mapped to true are taken, and positions where getPlaylist returns
                    // null are dropped. Example: with keys 0 and 4 selected and no playlist at 4,
                    // only the playlist at 0 is added.
                    for(int i = 0; i < selected.size(); i++) {
                        int key = selected.keyAt(i);
                        if(selected.get(key)) {
                            Playlist playlist = fragment.playlistAdapter.getPlaylist(key);
                            if(playlist != null) {
                                playlists.add(playlist);
                            }
                        }
                    }
                }

                Activity activity = fragment.getActivity();
                // No dialog appears when nothing usable is selected or the fragment is detached,
                // and the action mode stays open in both cases.
                if(!AppUtils.isEmptyCollection(playlists) && activity != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(R.string.delete_these_playlists);
                    builder.setIcon(com.dd.sdk.R.attr.subMenuArrow);
                    builder.setPositiveButton(android.R.string.yes, new DeletePlaylistsClickListener(fragment, playlists, activity));
                    builder.setNegativeButton(android.R.string.no, new DeletePlaylistsCancelListener(fragment));
                    AlertDialog dialog = builder.create();
                    ThemeHelper.styleDialog(dialog, fragment.getActivity());
                    dialog.show();
                }
                // The click counts as handled whether or not a dialog was shown;
                // DeletePlaylistsClickListener finishes the mode later, not this method.
                return true;
        }
        // Any other item id is also reported as handled without doing anything.
        return true;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The R.id.menu_delete id added here is the one that onActionItemClicked switches on.
        MenuItem item = menu.add(Menu.NONE, R.id.menu_delete, 1, R.string.Delete);
        if(ThemeHelper.isLightTheme(fragment.getActivity())) {
            item.setIcon(R.drawable.ic_trash_black);
        } else {
            item.setIcon(com.dd.sdk.R.attr.textAppearanceListItem);
        }

        // The title is also set at creation, since onItemCheckedStateChanged only runs on later
        // changes.
        mode.setTitle(fragment.getString(R.string.X_selected, String.valueOf(fragment.playlistListView.getCheckedItemCount())));

        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        // actionMode is cleared first so that isActionModeActive turns false and row taps open
        // playlists again.
        fragment.actionMode = null;
        fragment.playlistListView.clearChoices();
        new Handler().postDelayed(new ClearChoicesRunnable(this), 100L);

        // Switching to CHOICE_MODE_NONE ends multi-select on the list itself.
        fragment.playlistListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        int n = fragment.playlistListView.getChildCount();
        // Only the rows currently attached to the list are reset here, by clearing their activated
        // flag and their tag.
        for(int i = 0; i < n; i++) {
            View v = fragment.playlistListView.getChildAt(i);
            if(v != null) {
                v.setActivated(false);
                v.setTag(null);
            }
        }

        // The scroll position is recorded before notifyDataSetChanged rebinds the rows.
        fragment.saveScrollPosition();
        // The adapter's selection array is emptied so that the next selection in onItemClick
        // starts with nothing selected.
        fragment.playlistAdapter.selected.clear();
        fragment.playlistAdapter.notifyDataSetChanged();
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }
}
