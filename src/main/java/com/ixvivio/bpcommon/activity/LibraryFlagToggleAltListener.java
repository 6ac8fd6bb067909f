/*
 * Menu action that inverts the small-genres hiding flag through GenreUtil's getter and setter. It
 * then clears the genre cache and reloads the main UI.
 */
package com.ixvivio.bpcommon.activity;

import android.view.MenuItem;

import com.ixvivio.bpcommon.util.GenreUtil;
import com.ixvivio.bpcommon.util.TrackUtils;

final class LibraryFlagToggleAltListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;

    LibraryFlagToggleAltListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        GenreUtil.setHideSmallGenres(act, !GenreUtil.getHideSmallGenres(act));
        // Cleared before reloadUI so the genre views are rebuilt under the new flag.
        TrackUtils.clearGenreCache();
        act.reloadUI();
        return true;
    }
}
