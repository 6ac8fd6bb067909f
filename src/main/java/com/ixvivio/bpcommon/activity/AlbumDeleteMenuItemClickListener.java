/*
 * Menu action that passes the main activity to AlbumLookup.toggleHideSmallAlbums and reports the
 * click as handled. It issues no UI reload of its own.
 */
package com.ixvivio.bpcommon.activity;

import android.view.MenuItem;

import com.ixvivio.bpcommon.util.AlbumLookup;

final class AlbumDeleteMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;

    AlbumDeleteMenuItemClickListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        AlbumLookup.toggleHideSmallAlbums(act);
        return true;
    }
}
