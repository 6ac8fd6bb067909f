/*
 * Flips the duration display setting through AppSettings, then reloads the activity UI so that the
 * lists are redrawn with the new value.
 */
package com.ixvivio.bpcommon.activity;

import android.view.MenuItem;

import com.ixvivio.bpcommon.util.AppSettings;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            MainActivityBase

final class ToggleDurationMenuListener implements android.view.MenuItem.OnMenuItemClickListener
{

    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        AppSettings.toggleDuration(activity);
        activity.reloadUI();
        return true;
    }

    ToggleDurationMenuListener(MainActivityBase mainactivitybase)
    {
        activity = mainactivitybase;
        
    }

    final MainActivityBase activity;
}
