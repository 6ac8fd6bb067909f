/*
 * Menu action that flips the boolean preference artist_grid_label and rebuilds the main UI so the
 * artist grid reads the new value.
 */
package com.ixvivio.bpcommon.activity;

import android.preference.PreferenceManager;
import android.view.MenuItem;

final class ArtistGridLabelToggleListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;

    ArtistGridLabelToggleListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // When the key is absent it reads as true, so the first tap writes false.
        boolean hideFolderLabels = PreferenceManager.getDefaultSharedPreferences(act).getBoolean(
                "artist_grid_label",
                true);
        PreferenceManager.getDefaultSharedPreferences(act).edit()
                .putBoolean("artist_grid_label", !hideFolderLabels).commit();
        act.reloadUI();
        return true;
    }
}
