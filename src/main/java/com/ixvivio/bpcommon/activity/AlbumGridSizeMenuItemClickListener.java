/*
 * Menu action that opens the shared grid-size dialog for the album grid. The default and maximum
 * column counts are picked from the tablet layout setting and the hasMarshmallow flag.
 */
package com.ixvivio.bpcommon.activity;

import android.view.MenuItem;

import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.view.GridSizeUtils;
import com.ms.pluto.player.R;

final class AlbumGridSizeMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;

    AlbumGridSizeMenuItemClickListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int defaultColumns = 2;
        // For example, a non-tablet with hasMarshmallow set gets default 3 and max 3, a tablet
        // gets default 3 and max 4, and any other device gets default 2 and max 3.
        if (AppSettings.isTabletLayout(act) || AppUtils.hasMarshmallow) {
            defaultColumns = 3;
        }

        int maxColumns = 3;
        if (AppSettings.isTabletLayout(act)) {
            maxColumns = 4;
        }

        // The artist grid uses the same helper with the key Artist and its own bounds.
        GridSizeUtils.showGridSizeDialog(
                act,
                "Album",
                R.string.Album_Grid_size,
                defaultColumns,
                maxColumns);
        return true;
    }
}
