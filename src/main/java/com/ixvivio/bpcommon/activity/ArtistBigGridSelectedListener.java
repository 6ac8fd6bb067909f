/*
 * Menu action that stores Big Grid as the artistlist_type preference, empties the shared image
 * size cache, and reloads the main UI.
 */
package com.ixvivio.bpcommon.activity;

import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.ixvivio.bpcommon.util.ImageLoader;

final class ArtistBigGridSelectedListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;

    ArtistBigGridSelectedListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        PreferenceManager.getDefaultSharedPreferences(act).edit()
                .putString("artistlist_type", "Big Grid").commit();
        // The static cache may not exist yet, hence the null check. It is emptied before reloadUI
        // so the rebuilt views start from an empty cache.
        if (ImageLoader.sizeCache != null)
            ImageLoader.sizeCache.evictAll();
        act.reloadUI();
        return true;
    }
}
