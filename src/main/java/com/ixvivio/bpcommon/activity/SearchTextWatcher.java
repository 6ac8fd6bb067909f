/*
 * Restarts the track search on every edit of the search box and cancels any pending task, so only
 * the newest query's results reach the adapter.
 */
package com.ixvivio.bpcommon.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
	
	final PlaylistAddingActivity activity;
	
	SearchTextWatcher(PlaylistAddingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Edits made before the adapter exists are ignored, and initialized is left unchanged, so
		// the current selection stays.
		if (activity.adapter != null && s != null) {
			if (activity.loadTask != null) {
				activity.loadTask.cancel(false);
			}
			activity.loadTask = new TrackSearchTask(activity, s.toString()).execute((Object[]) null);
		}
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}
}
