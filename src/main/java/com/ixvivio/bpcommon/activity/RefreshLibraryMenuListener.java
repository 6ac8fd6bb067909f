/*
 * Toggles the hide-short-tracks setting, clears the cached song data and reloads the activity UI,
 * in that order, so the reload does not reuse lists built under the old setting.
 */
package com.ixvivio.bpcommon.activity;

import android.view.MenuItem;

import com.ixvivio.bpcommon.util.TrackUtils;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            MainActivityBase

final class RefreshLibraryMenuListener implements android.view.MenuItem.OnMenuItemClickListener
{

    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        TrackUtils.toggleHideShortTracks(activity);
        TrackUtils.clearSongCaches();
        activity.reloadUI();
        return true;
    }

    RefreshLibraryMenuListener(MainActivityBase mainactivitybase)
    {
        activity = mainactivitybase;
        
    }

    final MainActivityBase activity;
}
