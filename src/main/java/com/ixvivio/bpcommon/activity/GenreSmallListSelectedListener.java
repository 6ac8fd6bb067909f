/*
 * Menu action that stores Small List as the genre_viewtype preference and reloads the main UI.
 */
package com.ixvivio.bpcommon.activity;

import android.preference.PreferenceManager;
import android.view.MenuItem;

final class GenreSmallListSelectedListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;

    GenreSmallListSelectedListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The synchronous commit makes the new value visible before the reload.
        PreferenceManager.getDefaultSharedPreferences(act).edit()
                .putString("genre_viewtype", "Small List").commit();
        act.reloadUI();
        return true;
    }
}
