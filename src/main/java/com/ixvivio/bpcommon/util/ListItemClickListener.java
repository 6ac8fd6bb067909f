/*
 * Maps a tapped row of a list dialog to the MenuAction at the same position in items and runs it
 * for the stored item.
 */
package com.ixvivio.bpcommon.util;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.MediaCategory;

import java.util.List;

final class ListItemClickListener implements DialogInterface.OnClickListener {
	final List items;
	final FragmentActivity activity;
	final MediaCategory item;
	
	ListItemClickListener(List items, FragmentActivity activity, MediaCategory item) {
		this.items = items;
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// items must hold MenuAction objects in the dialog's row order; any other element fails
		// this cast with a ClassCastException.
		MenuAction action = (MenuAction) items.get(which);
		action.execute(activity, item);
	}
}
