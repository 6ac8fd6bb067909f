/*
 * Handles the favorites sort popup built in FavoritesFragment.onClick. It compares the clicked
 * item by identity with the six items it was given and calls sortFavorites with the comparator
 * paired with that item. dataChanged is set for every click, so onDestroy writes the adapter's
 * songs out.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.MenuItem;

import com.ixvivio.bpcommon.model.Track;

final class SortMenuListener implements android.widget.PopupMenu.OnMenuItemClickListener {
    final FavoritesFragment favorites;

    /**
     * The exact MenuItem objects returned by menu.add are kept, since all six were added without
     * item ids to match on.
     */
    final MenuItem titleAzItem;

    final MenuItem titleZaItem;

    final MenuItem trackNumberItem;

    final MenuItem albumArtistItem;

    final MenuItem artistAscItem;
	final MenuItem filepathItem;

	SortMenuListener(FavoritesFragment fragment,
					 MenuItem titleAzItem,
					 MenuItem titleZaItem,
					 MenuItem trackNumberItem,
					 MenuItem albumArtistItem,
					 MenuItem artistAscItem,
					 MenuItem filepathItem) {
        favorites = fragment;
        this.titleAzItem = titleAzItem;
        this.titleZaItem = titleZaItem;
        this.trackNumberItem = trackNumberItem;
        this.albumArtistItem = albumArtistItem;
        this.artistAscItem = artistAscItem;
        this.filepathItem = filepathItem;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Matching is by reference, so these must be the same instances added to the popup being
        // shown.
        if(item == titleAzItem) {
            favorites.sortFavorites(Track.titleComparator);
        } else if (item == titleZaItem) {
            favorites.sortFavorites(Track.titleReverseComparator);
        } else if (item == trackNumberItem) {
            favorites.sortFavorites(Track.albumComparator);
        } else if (item == albumArtistItem) {
            favorites.sortFavorites(Track.pathComparator);
        } else if (item == artistAscItem) {
            favorites.sortFavorites(Track.pathReverseComparator);
        } else if (item == filepathItem) {
            favorites.sortFavorites(Track.albumReverseComparator);
        }
        favorites.dataChanged = true;

        return true;
    }
}
