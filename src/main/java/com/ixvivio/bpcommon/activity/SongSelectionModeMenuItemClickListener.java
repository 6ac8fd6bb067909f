/*
 * Menu action that toggles multi-select on the AlbumListFragment list. A running action mode leads
 * to reloadAdapter. Otherwise, for a non-empty list, it clears old checks and installs a
 * SelectableActivityAdapter over a fresh album list. It then sets multiple choice and starts the
 * fragment's action mode.
 */
package com.ixvivio.bpcommon.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.ixvivio.bpcommon.adapter.SelectableActivityAdapter;
import com.ixvivio.bpcommon.fragments.AlbumListFragment;
import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.AppUtils;

final class SongSelectionModeMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;
    final Fragment frag;

    SongSelectionModeMenuItemClickListener(MainActivityBase activity, Fragment fragment) {
        act = activity;
        frag = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The constructor's fragment must be an AlbumListFragment, or this cast throws
        // ClassCastException.
        AlbumListFragment view = ((AlbumListFragment) frag);
        if (view.isActionMode()) {
            view.reloadAdapter();
        } else if (view.listView != null && view.adapter != null && !view.adapter.isEmpty()) {
            AppUtils.vibrate2((Context) view.getActivity());
            SparseBooleanArray selected =  view.adapter.getCheckedItems();
            if (selected != null)
                selected.clear();

            // Saved before the list is bound to a new adapter so the position can be restored
            // afterwards.
            view.saveScrollPosition();
            view.adapter = new SelectableActivityAdapter(view.getActivity(),
                    AlbumLookup.getAlbums(view.getActivity()));
            view.listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            // Clears checked positions left from the previous adapter, so selection starts empty.
            view.listView.clearChoices();
            view.listView.setAdapter(view.adapter);
            view.actionMode = view.getActivity().startActionMode(view.multiChoiceListener);
            // Runs after setAdapter so the saved position applies to the new selectable list.
            view.restoreScrollPosition();
        }
        return true;
    }
}
