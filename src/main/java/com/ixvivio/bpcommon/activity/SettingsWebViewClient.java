/*
 * Keeps navigation inside the WebView: each requested URL is loaded into the same view.
 */
package com.ixvivio.bpcommon.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SettingsWebViewClient extends WebViewClient {

    final AbstractSettingsActivity activity;

    SettingsWebViewClient(AbstractSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true tells the WebView the URL was handled here, so no external app is opened.
        return true;
    }
}
