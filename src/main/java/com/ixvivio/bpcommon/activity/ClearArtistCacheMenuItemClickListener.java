/*
 * Menu action that calls AlbumListAdapter.clearCache with the main activity. It then reloads the
 * UI so the views are rebuilt after the clear.
 */
package com.ixvivio.bpcommon.activity;

import android.view.MenuItem;

import com.ixvivio.bpcommon.adapter.AlbumListAdapter;

final class ClearArtistCacheMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;

    ClearArtistCacheMenuItemClickListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        AlbumListAdapter.clearCache(act);
        act.reloadUI();
        return true;
    }
}
