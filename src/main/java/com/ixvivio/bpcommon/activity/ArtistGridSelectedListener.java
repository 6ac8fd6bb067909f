/*
 * Menu action that stores Grid as the artistlist_type preference, empties the image size cache and
 * reloads the main UI.
 */
package com.ixvivio.bpcommon.activity;

import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.ixvivio.bpcommon.util.ImageLoader;

final class ArtistGridSelectedListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;

    ArtistGridSelectedListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        PreferenceManager.getDefaultSharedPreferences(act).edit()
                .putString("artistlist_type", "Grid").commit();
        // The cache is static and may still be null. Emptying it before reloadUI keeps the new
        // layout from starting with old entries.
        if (ImageLoader.sizeCache != null)
            ImageLoader.sizeCache.evictAll();
        act.reloadUI();
        return true;
    }
}
