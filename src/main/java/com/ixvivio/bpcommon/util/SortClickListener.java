/*
 * Stores the sort option picked in a dialog under the given preference key, then runs the optional
 * callback and, for a BaseActivity, reloads its UI.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixvivio.bpcommon.activity.BaseActivity;

final class SortClickListener implements DialogInterface.OnClickListener
{
	final String sortKey;
	final SortOption[] options;
	final Runnable onSorted;
	final Activity activity;


	SortClickListener(String sortKey, SortOption[] options, Runnable onSorted, Activity activity)
	{
		this.sortKey = sortKey;
		this.options = options;
		this.onSorted = onSorted;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The which value indexes options directly, and commit() writes synchronously, so the
		// clause is saved before the callback and reload run.
		TrackSorting.prefs.edit().putString(sortKey, options[which].sortClause)
				.commit();

		if(onSorted != null)
			onSorted.run();

		if(activity instanceof BaseActivity)
			((BaseActivity) activity).reloadUI();
	}
}
