/*
 * Menu action that stores Material Grid as the albumlist_type preference and reloads the main UI.
 */
package com.ixvivio.bpcommon.activity;

import android.preference.PreferenceManager;
import android.view.MenuItem;

final class AlbumMaterialGridSelectedListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;

    AlbumMaterialGridSelectedListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The commit completes before reloadUI, so the rebuilt screen uses the new type.
        PreferenceManager.getDefaultSharedPreferences(act).edit()
                .putString("albumlist_type", "Material Grid").commit();
        act.reloadUI();
        return true;
    }
}
