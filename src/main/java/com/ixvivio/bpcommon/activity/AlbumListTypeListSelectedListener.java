/*
 * Menu action that stores List as the albumlist_type preference and then reloads the main UI.
 */
package com.ixvivio.bpcommon.activity;

import android.preference.PreferenceManager;
import android.view.MenuItem;

final class AlbumListTypeListSelectedListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;

    AlbumListTypeListSelectedListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The write is committed synchronously, so the reload that follows sees List.
        PreferenceManager.getDefaultSharedPreferences(act).edit()
                .putString("albumlist_type", "List").commit();
        act.reloadUI();
        return true;
    }
}
