/*
 * Keeps every link click inside the same WebView: it loads the URL there and returns true to claim
 * the navigation.
 */
package com.ixvivio.bpcommon.util;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LinkWebViewClient extends WebViewClient {
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
