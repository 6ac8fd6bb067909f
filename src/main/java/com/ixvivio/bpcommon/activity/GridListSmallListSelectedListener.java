/*
 * Menu action that stores Small List as the gridlist_type preference and reloads the main UI.
 */
package com.ixvivio.bpcommon.activity;

import android.preference.PreferenceManager;
import android.view.MenuItem;

final class GridListSmallListSelectedListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;

    GridListSmallListSelectedListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The write is committed before reloadUI, so the rebuilt screen reads Small List.
        PreferenceManager.getDefaultSharedPreferences(act).edit()
                .putString("gridlist_type", "Small List").commit();
        act.reloadUI();
        return true;
    }
}
