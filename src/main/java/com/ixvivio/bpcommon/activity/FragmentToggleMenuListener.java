/*
 * Turns on multi-select in the songs list when its menu item is clicked.
 */
package com.ixvivio.bpcommon.activity;

import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.ixvivio.bpcommon.fragments.SongsFragment;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            MainActivityBase

final class FragmentToggleMenuListener implements android.view.MenuItem.OnMenuItemClickListener
{

    /**
     * The fragment must be a SongsFragment, or the cast throws; returning true marks the click as
     * handled.
     */
    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        ((SongsFragment)fragment).showMultiSelect(true);
        return true;
    }

    FragmentToggleMenuListener(MainActivityBase mainactivitybase, Fragment fragment1)
    {
        activity = mainactivitybase;
        
        fragment = fragment1;
    }

    final MainActivityBase activity;
    final Fragment fragment;
}
