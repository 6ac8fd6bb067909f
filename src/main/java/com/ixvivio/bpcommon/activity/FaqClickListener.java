/*
 * Opens the FAQ when its preference is clicked. If a network is available and the locale is not
 * English or Nordic, it opens the FAQ web page in a browser; otherwise DialogHelper shows the FAQ
 * inside the app.
 */
package com.ixvivio.bpcommon.activity;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.DialogHelper;

// FAQ
final class FaqClickListener implements Preference.OnPreferenceClickListener {

    final AbstractSettingsActivity activity;

    FaqClickListener(AbstractSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (AppUtils.isNetworkAvailable(activity) && !AppUtils.isEnglishOrNordicLocale()) {
            Intent faqIntent = new Intent("android.intent.action.VIEW",
                    Uri.parse("https://help.example/Faq.html"));
            // The browser application-id extra lets the browser reuse one window for links coming
            // from this package.
            faqIntent.putExtra("com.android.browser.application_id", activity.getPackageName());
            activity.startActivity(faqIntent);
        }
        else
            DialogHelper.showFaq(activity);

        // Returning true marks the click as handled.
        return true;
    }
}
