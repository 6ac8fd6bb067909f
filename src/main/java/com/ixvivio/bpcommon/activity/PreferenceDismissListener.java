/*
 * Click handler that closes the dialog of the preference screen it was built with. The group is
 * cast to PreferenceScreen, and the click is always reported as handled.
 */
package com.ixvivio.bpcommon.activity;

import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import com.ixvivio.bpcommon.util.AppUtils;

final class PreferenceDismissListener implements Preference.OnPreferenceClickListener {

    final AbstractSettingsActivity activity;
    final PreferenceGroup group;

    PreferenceDismissListener(AbstractSettingsActivity activity, PreferenceGroup group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        try {
            // A group that is not a PreferenceScreen throws ClassCastException here. The exception
            // is logged below and the method still returns true.
            PreferenceScreen screen = (PreferenceScreen) group;
            if (screen.getDialog() != null)
                screen.getDialog().dismiss();
        } catch (Throwable e) {
            AppUtils.logException(e);
        }

        return true;
    }
}
