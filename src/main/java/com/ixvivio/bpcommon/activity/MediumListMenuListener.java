/*
 * Saves "Medium List" as the gridlist_type preference, then has the activity rebuild its UI.
 */
package com.ixvivio.bpcommon.activity;

import android.preference.PreferenceManager;
import android.view.MenuItem;

final class MediumListMenuListener implements android.view.MenuItem.OnMenuItemClickListener
{
    final MainActivityBase activity;

    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        // commit finishes writing the value before reloadUI is called.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("gridlist_type", "Medium List").commit();
        activity.reloadUI();
        return true;
    }

    MediumListMenuListener(MainActivityBase mainactivitybase)
    {
        activity = mainactivitybase;
        
    }
}
