/*
 * Menu action that stores Artist Albums List as the albumlist_type preference and reloads the main
 * UI.
 */
package com.ixvivio.bpcommon.activity;

import android.preference.PreferenceManager;
import android.view.MenuItem;

final class AlbumListArtistAlbumsSelectedListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;

    AlbumListArtistAlbumsSelectedListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The synchronous commit lands before reloadUI reads the layout type.
        PreferenceManager.getDefaultSharedPreferences(act).edit()
                .putString("albumlist_type", "Artist Albums List").commit();
        act.reloadUI();
        return true;
    }
}
