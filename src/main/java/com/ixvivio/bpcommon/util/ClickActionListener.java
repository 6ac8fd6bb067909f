/*
 * Menu-item listener for one click-action mode. A click saves that mode under "clickAction" in the
 * default preferences, where ClickActionUtils.getClickAction reads it back, and then sends value
 * 26 to the MusicController listeners.
 */
package com.ixvivio.bpcommon.util;

import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.ixvivio.bpcommon.activity.MainActivityBase;

final class ClickActionListener implements MenuItem.OnMenuItemClickListener {
    final MainActivityBase activity; final int clickAction;

    ClickActionListener(final MainActivityBase _activity, int clickActionMode) {
        activity = _activity;
        clickAction = clickActionMode;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
            final MainActivityBase a = activity;
            if (a != null) {
                // commit writes synchronously, so the new mode is already stored when the
                // listeners react on the next line.
                PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("clickAction", clickAction).commit();
                MusicController.getInstance().listeners.dispatchValue(26);
            }
        return true;
    }
}
