/*
 * Menu action that opens the album sort dialog. The option set and preference key depend on
 * whether the custom audio library is in use. The artist cache is cleared afterwards.
 */
package com.ixvivio.bpcommon.activity;

import android.view.MenuItem;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.util.TrackSorting;
import com.ixvivio.bpcommon.util.TrackUtils;

final class AlbumSortingMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase act;

    AlbumSortingMenuItemClickListener(MainActivityBase activity) {
        act = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // With the custom library, album-artist options are stored under
        // Album_Sorting_default_Custom; otherwise album options are stored under
        // Album_Sorting_default.
        if (AudioLibraryDatabase.isUseCustomAudioLib(act)) {
            TrackSorting.showSortDialog(
                    act,
                    TrackSorting.getAlbumArtistSortOptions(),
                    "Album_Sorting_default_Custom",
                    null);
        } else {
            TrackSorting.showSortDialog(
                    act,
                    TrackSorting.getAlbumSortOptions(),
                    "Album_Sorting_default",
                    null);
        }
        // Runs as soon as showSortDialog returns, whatever the user later picks, because no
        // callback is passed.
        TrackUtils.clearArtistCache();
        return true;
    }
}
