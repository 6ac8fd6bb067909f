/*
 * Keeps link navigation inside the FAQ WebView: each requested URL is loaded into the same view,
 * and returning true marks it handled.
 */
package com.ixvivio.bpcommon.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FaqWebViewClient extends WebViewClient {

    FaqWebViewClient(FAQActivity a) {
      activity = a;
    }

    final FAQActivity activity;

    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
      view.loadUrl(url);
      return true;
    }
}
