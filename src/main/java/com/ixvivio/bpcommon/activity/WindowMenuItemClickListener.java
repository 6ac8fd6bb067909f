/*
 * Menu action that stores window as the single-album view mode via AppSettings.
 * DialogMenuItemClickListener stores dialog the same way.
 */
package com.ixvivio.bpcommon.activity;

import android.view.MenuItem;

import com.ixvivio.bpcommon.util.AppSettings;

final class WindowMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;

    WindowMenuItemClickListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        AppSettings.setViewSingleAlbum(act, "window");
        return true;
    }
}
