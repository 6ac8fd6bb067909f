/*
 * Menu action that flips the hide_small_artists preference, clears the folder cache and reloads
 * the main UI.
 */
package com.ixvivio.bpcommon.activity;

import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.ixvivio.bpcommon.util.TrackUtils;

final class HideSmallArtistsToggleListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;

    HideSmallArtistsToggleListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // An absent key reads as false, so the first tap stores true.
        boolean hideEmptyFolders = PreferenceManager.getDefaultSharedPreferences(act).getBoolean(
                "hide_small_artists",
                false);
        PreferenceManager.getDefaultSharedPreferences(act).edit()
                .putBoolean("hide_small_artists", !hideEmptyFolders).commit();
        // Cleared before reloadUI so the reload does not reuse folder data cached under the old
        // setting.
        TrackUtils.clearFolderCache();
        act.reloadUI();
        return true;
    }
}
