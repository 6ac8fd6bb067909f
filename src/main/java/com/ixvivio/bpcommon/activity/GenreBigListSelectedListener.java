/*
 * Menu action that stores Big List as the genre_viewtype preference and reloads the main UI.
 */
package com.ixvivio.bpcommon.activity;

import android.preference.PreferenceManager;
import android.view.MenuItem;

final class GenreBigListSelectedListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;

    GenreBigListSelectedListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The commit is synchronous, so reloadUI reads the new view type.
        PreferenceManager.getDefaultSharedPreferences(act).edit()
                .putString("genre_viewtype", "Big List").commit();
        act.reloadUI();
        return true;
    }
}
