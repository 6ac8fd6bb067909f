/*
 * Menu action that toggles multi-select on the album grid fragment. If selection is already
 * active, it only calls refreshAdapter. Otherwise, when the grid has a non-empty adapter, it
 * clears stale checks and swaps in a SelectableGenreAdapter over a fresh album list. It then
 * switches the grid to multiple choice and starts an action mode with the fragment's listener.
 */
package com.ixvivio.bpcommon.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.ixvivio.bpcommon.adapter.SelectableGenreAdapter;
import com.ixvivio.bpcommon.fragments.AlbumGridFragment;
import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.AppUtils;

final class AlbumSelectionModeMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;
    final Fragment frag;

    AlbumSelectionModeMenuItemClickListener(MainActivityBase activity, Fragment fragment) {
        act = activity;
        frag = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The cast requires the fragment given at construction to be an AlbumGridFragment; any
        // other type throws ClassCastException on the first click.
        AlbumGridFragment view = ((AlbumGridFragment) frag);
        if (view.isMultiSelectActive()) {
            view.refreshAdapter();
        } else if (view.gridView != null && view.adapter != null && !view.adapter.isEmpty()) {
            AppUtils.vibrate2((Context) view.getActivity());
            // Checks held by the outgoing adapter are cleared so they do not linger in its shared
            // array.
            SparseBooleanArray selected = view.adapter.getCheckedItems();
            if (selected != null)
                selected.clear();

            // Saved before the grid is rebound to a new adapter, so the position can be restored
            // afterwards.
            view.saveScrollPosition();
            // compact is read from the old adapter, because the argument is evaluated
            // before the field is reassigned.
            view.adapter = new SelectableGenreAdapter(view.getActivity(),
                    AlbumLookup.getAlbums(view.getActivity()),
                    view.adapter.compact);
            view.gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            // clearChoices drops checked positions the grid kept from the old adapter, so the new
            // action mode starts with nothing selected.
            view.gridView.clearChoices();
            view.gridView.setAdapter(view.adapter);
            // The ActionMode is stored on the fragment so later code can reach the running
            // selection mode.
            view.actionMode = view.getActivity().startActionMode(view.multiChoiceListener);

            view.restoreSelection();
        }
        return true;
    }
}
