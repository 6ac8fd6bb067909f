/*
 * Click handler that finishes the given album art activity, closing that screen on any click.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

final class AlbumArtCloseListener implements View.OnClickListener 
{
	final AlbumArtActivity activity;
	@Override
	public final void onClick(View v) 
	{
		activity.finish();
	}
	/*package*/ AlbumArtCloseListener(AlbumArtActivity activity)
	{
		this.activity = activity;
	}
}
