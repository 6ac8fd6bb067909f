/*
 * Menu action that flips the hide_unknown_artist preference, clears the folder cache and reloads
 * the main UI.
 */
package com.ixvivio.bpcommon.activity;

import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.ixvivio.bpcommon.util.TrackUtils;

final class HideUnknownArtistToggleListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;

    HideUnknownArtistToggleListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // A missing key counts as false, so the first tap writes true.
        boolean hideArtist = PreferenceManager.getDefaultSharedPreferences(act).getBoolean(
                "hide_unknown_artist",
                false);
        PreferenceManager.getDefaultSharedPreferences(act).edit()
                .putBoolean("hide_unknown_artist", !hideArtist).commit();
        // The cache is emptied before the reload so the new flag takes effect instead of cached
        // folder data.
        TrackUtils.clearFolderCache();
        act.reloadUI();
        return true;
    }
}
