/*
 * Menu action that toggles multi-select on the AlbumsFragment5 list. If an action mode is running,
 * it calls resetAdapter. Otherwise, for a non-empty list, it clears old checks and installs a
 * SelectablePlaylistAdapter over freshly loaded artists. It then sets multiple choice and starts
 * the fragment's action mode.
 */
package com.ixvivio.bpcommon.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.ixvivio.bpcommon.adapter.SelectablePlaylistAdapter;
import com.ixvivio.bpcommon.fragments.AlbumsFragment5;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ArtistUtils;

final class ArtistSelectionModeMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;
    final Fragment frag;

    ArtistSelectionModeMenuItemClickListener(MainActivityBase activity, Fragment fragment) {
        act = activity;
        frag = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The cast requires the constructor's fragment to be an AlbumsFragment5; any other type
        // fails here with ClassCastException.
        AlbumsFragment5 view = ((AlbumsFragment5) frag);
        if (view.isInActionMode()) {
            view.resetAdapter();
        } else if (view.listView != null && view.adapter != null && !view.adapter.isEmpty()) {
            AppUtils.vibrate2((Context) view.getActivity());

            SparseBooleanArray selected =
                    view.adapter.getCheckedItems();
            if (selected != null)
                selected.clear();

            view.saveScrollPosition();

            // Unlike the album and genre variants, nothing is carried over from the old adapter.
            view.adapter = new SelectablePlaylistAdapter(
                    view.getActivity(),
                    ArtistUtils.loadArtists(view.getActivity(), true));

            view.listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            // Clearing choices removes checks the list kept from the previous adapter.
            view.listView.clearChoices();
            view.listView.setAdapter(view.adapter);
            view.actionMode = view.getActivity().startActionMode(view.choiceListener);

            // Called after setAdapter so the list returns to the position saved above.
            view.restoreScrollPosition();
        }
        return true;
    }
}
