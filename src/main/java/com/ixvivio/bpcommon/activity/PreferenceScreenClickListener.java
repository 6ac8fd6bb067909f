/*
 * Click handler for a nested preference screen that asks the activity to apply its dialog style to
 * that screen, passing the expand flag.
 */
package com.ixvivio.bpcommon.activity;

import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

final class PreferenceScreenClickListener implements Preference.OnPreferenceClickListener {

    final AbstractSettingsActivity activity;
    final boolean expand;
    final PreferenceGroup group;

    PreferenceScreenClickListener(AbstractSettingsActivity activity, PreferenceGroup group, boolean expand) {
        this.activity = activity;
        this.group = group;
        this.expand = expand;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        activity.applyDialogStyle((PreferenceScreen) group, expand);
        // Returning false does not consume the click, so the framework continues its own click
        // handling after the styling.
        return false;
    }
}
