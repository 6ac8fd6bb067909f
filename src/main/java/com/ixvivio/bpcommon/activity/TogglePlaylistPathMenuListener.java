/*
 * Flips the setting that shows playlist paths through AppSettings, then reloads the activity UI so
 * that the playlist list reflects the change.
 */
package com.ixvivio.bpcommon.activity;

import android.view.MenuItem;

import com.ixvivio.bpcommon.util.AppSettings;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            MainActivityBase

final class TogglePlaylistPathMenuListener implements android.view.MenuItem.OnMenuItemClickListener
{

    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        AppSettings.togglePlaylistsShowPath(activity);
        activity.reloadUI();
        return true;
    }

    TogglePlaylistPathMenuListener(MainActivityBase mainactivitybase)
    {
        activity = mainactivitybase;
        
    }

    final MainActivityBase activity;
}
