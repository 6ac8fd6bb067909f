/*
 * Flips the forced playlist backup setting through AppSettings when its menu item is clicked;
 * unlike the other toggles, no UI reload follows.
 */
package com.ixvivio.bpcommon.activity;

import android.view.MenuItem;

import com.ixvivio.bpcommon.util.AppSettings;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            MainActivityBase

final class PlaylistBackupMenuListener implements android.view.MenuItem.OnMenuItemClickListener
{

    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        AppSettings.togglePlaylistBackupForce(activity);
        return true;
    }

    PlaylistBackupMenuListener(MainActivityBase mainactivitybase)
    {
        activity = mainactivitybase;
        
    }

    final MainActivityBase activity;
}
