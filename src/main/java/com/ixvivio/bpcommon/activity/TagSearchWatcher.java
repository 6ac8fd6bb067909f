/*
 * On every text change, cancels the previous search and starts a fresh title, artist and album
 * search. This happens only once the adapter exists and the text is non-null. Because a cancelled
 * AsyncTask skips onPostExecute, a stale search cannot overwrite newer results.
 */
package com.ixvivio.bpcommon.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class TagSearchWatcher implements TextWatcher 
{
	final TagViewerActivity activity;

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) 
	{
		if(activity.adapter != null && s != null)
		{
			if(activity.loadTask != null)
			{
				activity.loadTask.cancel(false);
			}
			activity.loadTask = new TagSearchTask(activity, s.toString())
			.execute((Void[]) null);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	/*package*/ TagSearchWatcher(TagViewerActivity activity)
	{
		this.activity = activity;
	}
}
