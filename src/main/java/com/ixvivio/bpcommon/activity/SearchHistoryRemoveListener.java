/*
 * Removes a search entry when its row's tick is clicked, refreshes the list and saves what
 * remains. Removal is by value, so with duplicate strings the first equal one goes.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class SearchHistoryRemoveListener implements OnClickListener {
	final int position;
	final SearchHistoryAdapter adapter;

	SearchHistoryRemoveListener(SearchHistoryAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		String searchWord = adapter.getItemAt(position);
		adapter.items.remove(searchWord);
		adapter.notifyDataSetChanged();
		SearchActivity.saveRecentSearches(adapter.items, adapter.context);
	}
}
