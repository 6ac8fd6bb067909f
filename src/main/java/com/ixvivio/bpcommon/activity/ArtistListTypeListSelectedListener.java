/*
 * Menu action that stores List as the artistlist_type preference, empties the image size cache if
 * it exists, and reloads the main UI.
 */
package com.ixvivio.bpcommon.activity;

import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.ixvivio.bpcommon.util.ImageLoader;

final class ArtistListTypeListSelectedListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;

    ArtistListTypeListSelectedListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        PreferenceManager.getDefaultSharedPreferences(act).edit()
                .putString("artistlist_type", "List").commit();

        // The null check covers the case where the static cache has not been created yet. It is
        // cleared before reloadUI rebuilds the views.
        if (ImageLoader.sizeCache != null)
            ImageLoader.sizeCache.evictAll();
        act.reloadUI();
        return true;
    }
}
