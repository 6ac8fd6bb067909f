/*
 * Menu action that toggles multi-select on the AlbumGridFragment2 grid. A running action mode
 * leads to refreshAdapter. Otherwise, for a non-empty grid, it clears old checks, calls
 * loadAdapter, and installs a SelectableGridAdapter over freshly loaded artists. It then sets
 * multiple choice and starts the fragment's action mode.
 */
package com.ixvivio.bpcommon.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.ixvivio.bpcommon.adapter.SelectableGridAdapter;
import com.ixvivio.bpcommon.fragments.AlbumGridFragment2;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ArtistUtils;

final class GenreSelectionModeMenuItemClickListener  implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;
    final Fragment frag;

    GenreSelectionModeMenuItemClickListener(MainActivityBase activity, Fragment fragment) {
        act = activity;
        frag = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The constructor's fragment must be an AlbumGridFragment2, or this cast throws
        // ClassCastException.
        AlbumGridFragment2 view = ((AlbumGridFragment2) frag);
        if (view.hasActionMode()) {
            view.refreshAdapter();
        } else if (view.gridView != null && view.albumAdapter != null
                && !view.albumAdapter.isEmpty()) {
            AppUtils.vibrate2((Context) view.getActivity());

            SparseBooleanArray selected =
                    view.albumAdapter.getCheckedItems();
            if (selected != null)
                selected.clear();

            // Called while albumAdapter still points at the old adapter, before the replacement
            // below.
            view.loadAdapter();

            // The grid size comes from the old albumAdapter, since the argument is evaluated
            // before the field is reassigned.
            view.albumAdapter = new SelectableGridAdapter(
                    view.getActivity(),
                    ArtistUtils.loadArtists(view.getActivity(), true),
                    view.albumAdapter.gridSize);
            view.gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            // Drops positions the grid still had checked from the previous adapter.
            view.gridView.clearChoices();
            view.gridView.setAdapter(view.albumAdapter);
            view.actionMode = view.getActivity().startActionMode(view.choiceListener);

            // Runs after the new adapter is bound, so the restored position applies to the
            // selectable grid.
            view.restoreScrollPosition();

        }
        return true;
    }
}
