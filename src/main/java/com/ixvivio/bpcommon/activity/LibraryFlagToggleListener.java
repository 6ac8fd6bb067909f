/*
 * Menu action that inverts the empty-genres hiding flag through GenreUtil. It then clears the
 * genre cache and reloads the main UI.
 */
package com.ixvivio.bpcommon.activity;

import android.view.MenuItem;

import com.ixvivio.bpcommon.util.GenreUtil;
import com.ixvivio.bpcommon.util.TrackUtils;

final class LibraryFlagToggleListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;

    LibraryFlagToggleListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        GenreUtil.setHideEmptyGenres(act, !GenreUtil.getHideEmptyGenres(act));
        // The genre cache is emptied first so the reload reflects the changed flag.
        TrackUtils.clearGenreCache();
        act.reloadUI();
        return true;
    }
}
