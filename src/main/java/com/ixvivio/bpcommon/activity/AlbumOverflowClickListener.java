/*
 * Toggles whether the play queue is shown for the album screen when the menu item is tapped, and
 * shows or hides the button row to match the new state; it returns true to mark the tap handled.
 */
package com.ixvivio.bpcommon.activity;

import android.view.MenuItem;
import android.view.View;

import com.ms.pluto.player.R;

final class AlbumOverflowClickListener implements MenuItem.OnMenuItemClickListener {
	
	
	final AlbumActivity activity;
	
	
	AlbumOverflowClickListener(AlbumActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onMenuItemClick(MenuItem item)
	{
		boolean isShown = !AlbumActivity.isPlayQueueShown(this.activity);
		AlbumActivity.setPlayQueueShown(this.activity, isShown);
		View buttons = this.activity.findViewById(R.id.layout_buttons);
		if (buttons != null) 
		{
			if (isShown) 
			{
				buttons.setVisibility(View.VISIBLE);
			}
			else
			{
				buttons.setVisibility(View.GONE);
			}
		}
		return true;
	}
}
