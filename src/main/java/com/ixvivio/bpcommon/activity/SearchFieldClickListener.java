/*
 * Resets the search field for new input by emptying, selecting and focusing it, then asks the
 * input method to show the keyboard; focus comes first because showSoftInput acts on the focused
 * view.
 */
package com.ixvivio.bpcommon.activity;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

final class SearchFieldClickListener implements OnClickListener {
	final SearchActivity activity;

	SearchFieldClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.searchInput.setText("");
		activity.searchInput.selectAll();
		activity.searchInput.requestFocus();
		
		InputMethodManager imgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imgr.showSoftInput(activity.searchInput, 0); 
	}	
}
