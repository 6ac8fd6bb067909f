/*
 * Each click flips the activity's expanded flag and passes the new value to updateExpanded to
 * apply it.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

final class GenreToggleClickListener implements View.OnClickListener {

	
	final GenreActivity activity;
	
	
	GenreToggleClickListener(GenreActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		this.activity.expanded = !this.activity.expanded;
		GenreActivity.updateExpanded(this.activity, this.activity.expanded);
	}

}
