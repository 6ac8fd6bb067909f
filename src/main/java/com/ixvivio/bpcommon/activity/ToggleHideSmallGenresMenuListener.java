/*
 * Inverts the hide-small-genres setting by writing the negation of its current value, clears the
 * genre cache, then reloads the UI.
 */
package com.ixvivio.bpcommon.activity;

import android.view.MenuItem;

import com.ixvivio.bpcommon.util.GenreUtil;
import com.ixvivio.bpcommon.util.TrackUtils;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            MainActivityBase

final class ToggleHideSmallGenresMenuListener implements android.view.MenuItem.OnMenuItemClickListener
{

    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        GenreUtil.setHideSmallGenres(activity, !GenreUtil.getHideSmallGenres(activity));
        // The cache is cleared before reloadUI so that the reload does not reuse genres built
        // under the old setting.
        TrackUtils.clearGenreCache();
        activity.reloadUI();
        return true;
    }

    ToggleHideSmallGenresMenuListener(MainActivityBase mainactivitybase)
    {
        activity = mainactivitybase;
        
    }

    final MainActivityBase activity;
}
