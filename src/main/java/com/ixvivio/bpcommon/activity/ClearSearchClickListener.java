/*
 * Hands clicks on the clear-search control to the activity, which clears the current text or
 * exits.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class ClearSearchClickListener implements OnClickListener {
	final SearchActivity activity;

	ClearSearchClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.clearCurrentTextOrExit();
	}

}
