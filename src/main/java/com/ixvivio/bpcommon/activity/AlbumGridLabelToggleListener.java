/*
 * Menu action that flips the boolean preference album_grid_label and then rebuilds the main UI so
 * the album grid reads the new value.
 */
package com.ixvivio.bpcommon.activity;

import android.preference.PreferenceManager;
import android.view.MenuItem;

final class AlbumGridLabelToggleListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;

    AlbumGridLabelToggleListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // A missing key reads as true, so the first tap stores false.
        boolean hideLabels = PreferenceManager.getDefaultSharedPreferences(act).getBoolean(
                "album_grid_label",
                true);
        PreferenceManager.getDefaultSharedPreferences(act).edit()
                .putBoolean("album_grid_label", !hideLabels).commit();
        act.reloadUI();
        return true;
    }
}
