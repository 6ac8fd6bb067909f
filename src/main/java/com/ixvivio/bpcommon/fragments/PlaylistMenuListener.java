/*
 * Menu action from the overflow menu: it saves one sort option for the favorites under the key
 * "Favorites", clears the cached song lists and reloads the fragment.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.MenuItem;

import com.ixvivio.bpcommon.util.SortOption;
import com.ixvivio.bpcommon.util.TrackSorting;
import com.ixvivio.bpcommon.util.TrackUtils;

final class PlaylistMenuListener implements MenuItem.OnMenuItemClickListener {
    final SortOption action;
    final FavoritesFragment favorites;

    PlaylistMenuListener(FavoritesFragment fragment, SortOption sort) {
        this.favorites = fragment;
        action = sort;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        TrackSorting.saveTrackSort(favorites.getActivity(), action, "Favorites");
        TrackUtils.clearSongCaches();
        favorites.reloadFavorites();
        // Returning true marks the click as handled.
        return true;
    }
}
