/*
 * Menu action that passes the main activity to AlbumLookup.toggleMergeAlbums and reports the click
 * as handled. It issues no reload itself.
 */
package com.ixvivio.bpcommon.activity;

import android.view.MenuItem;

import com.ixvivio.bpcommon.util.AlbumLookup;

final class AlbumShareMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;

    AlbumShareMenuItemClickListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        AlbumLookup.toggleMergeAlbums(act);
        return true;
    }
}
