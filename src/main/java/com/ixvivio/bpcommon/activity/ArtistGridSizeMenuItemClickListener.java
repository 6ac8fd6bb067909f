/*
 * Menu action that opens the shared grid-size dialog for the artist grid. It gives the dialog a
 * default and a maximum column count chosen by the tablet layout setting.
 */
package com.ixvivio.bpcommon.activity;

import android.view.MenuItem;

import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.view.GridSizeUtils;
import com.ms.pluto.player.R;

final class ArtistGridSizeMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;

    ArtistGridSizeMenuItemClickListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // A tablet gets default 3 and max 4, and any other device gets default 2 and max 3. Unlike
        // the album grid, hasMarshmallow plays no part here.
        int defaultColumns = 2;
        if (AppSettings.isTabletLayout(act))
            defaultColumns = 3;
        int maxColumns = 3;
        if (AppSettings.isTabletLayout(act))
            maxColumns = 4;

        GridSizeUtils.showGridSizeDialog(
                act,
                "Artist",
                R.string.Artist_Grid_size, defaultColumns,
                maxColumns);
        return true;
    }
}
