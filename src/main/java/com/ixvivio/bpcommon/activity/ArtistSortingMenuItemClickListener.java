/*
 * Menu action that opens the artist sort dialog. Whether the custom audio library is in use
 * selects the option set and preference key. The folder cache is cleared afterwards.
 */
package com.ixvivio.bpcommon.activity;

import android.view.MenuItem;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.util.TrackSorting;
import com.ixvivio.bpcommon.util.TrackUtils;

final class ArtistSortingMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;

    ArtistSortingMenuItemClickListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // With the custom library, the Alt option set is stored under
        // Artist_Sorting_default_Custom; otherwise the standard artist options are stored under
        // Artist_Sorting_default.
        if (AudioLibraryDatabase.isUseCustomAudioLib(act)) {
            TrackSorting.showSortDialog(
                    act,
                    TrackSorting.getArtistSortOptionsAlt(),
                    "Artist_Sorting_default_Custom",
                    null);
        } else {
            TrackSorting.showSortDialog(
                    act,
                    TrackSorting.getArtistSortOptions(),
                    "Artist_Sorting_default",
                    null);
        }
        // Runs immediately after showSortDialog returns, since no callback is passed, rather than
        // after the user chooses.
        TrackUtils.clearFolderCache();
        return true;
    }
}
