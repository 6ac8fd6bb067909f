/*
 * Stores "Big List" as the gridlist_type preference and then asks the activity to rebuild its UI.
 */
package com.ixvivio.bpcommon.activity;

import android.preference.PreferenceManager;
import android.view.MenuItem;

final class BigListMenuListener implements android.view.MenuItem.OnMenuItemClickListener
{
    final MainActivityBase activity;

    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        // commit writes the value before reloadUI is called.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("gridlist_type", "Big List").commit();
        activity.reloadUI();
        return true;
    }

    BigListMenuListener(MainActivityBase mainactivitybase)
    {
        activity = mainactivitybase;
        
    }
}
