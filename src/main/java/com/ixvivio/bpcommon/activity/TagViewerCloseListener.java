/*
 * Click handler that finishes the tag viewer activity it was built with, so any click closes that
 * screen.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

final class TagViewerCloseListener implements View.OnClickListener 
{
	final TagViewerActivity activity;
	@Override
	public final void onClick(View v) 
	{
		activity.finish();
	}
	/*package*/ TagViewerCloseListener(TagViewerActivity activity)
	{
		this.activity = activity;
	}
}
