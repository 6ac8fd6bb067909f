/*
 * Scrolls the FAQ WebView back to its top-left corner on click; a missing view is ignored, and any
 * error while scrolling is logged instead of propagating.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

import com.ixvivio.bpcommon.util.AppUtils;

final class ScrollToTopListener implements View.OnClickListener {

	ScrollToTopListener(FAQActivity faqActivity) {
	  activity = faqActivity;
	}

	final FAQActivity activity;

	public final void onClick(final View view) {
	  try {
	    if (activity.faqWebView != null) {
	      activity.faqWebView.scrollTo(0, 0);
	    }
	  } catch (Throwable e) {
	    AppUtils.logException(e);
	  }
	}
}
