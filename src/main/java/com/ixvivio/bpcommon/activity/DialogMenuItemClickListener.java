/*
 * Menu action that stores dialog as the single-album view mode via AppSettings.
 * WindowMenuItemClickListener stores window through the same call.
 */
package com.ixvivio.bpcommon.activity;

import android.view.MenuItem;

import com.ixvivio.bpcommon.util.AppSettings;

final class DialogMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;

    DialogMenuItemClickListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        AppSettings.setViewSingleAlbum(act, "dialog");
        return true;
    }
}
