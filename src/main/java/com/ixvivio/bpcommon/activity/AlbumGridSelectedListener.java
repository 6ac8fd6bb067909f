/*
 * Menu action that stores Grid as the albumlist_type preference and reloads the main UI.
 */
package com.ixvivio.bpcommon.activity;

import android.preference.PreferenceManager;
import android.view.MenuItem;

final class AlbumGridSelectedListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;

    AlbumGridSelectedListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // commit() writes synchronously, so the new value is persisted before reloadUI rebuilds
        // the screen.
        PreferenceManager.getDefaultSharedPreferences(act).edit()
                .putString("albumlist_type", "Grid").commit();
        act.reloadUI();
        return true;
    }
}
