/*
 * Song list adapter for the tag viewer that builds each new row with getButterView at position 0
 * with no recycled view, then clears the row's tag before returning it.
 */
package com.ixvivio.bpcommon.activity;

import android.app.Activity;
import android.view.View;

final class TagViewerRowAdapter extends com.ixvivio.bpcommon.adapter.SongListAdapter 
{
	final TagViewerActivity activity;
	@Override
	protected final View createRowView() 
	{
		View butter = getButterView(0, null);
		butter.setTag(null);
		return butter;
	}

	/*package*/ TagViewerRowAdapter(TagViewerActivity activity, Activity context) {
		super(context, null);
		this.activity = activity;
	}

}
