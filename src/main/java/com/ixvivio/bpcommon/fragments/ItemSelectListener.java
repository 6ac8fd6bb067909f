/*
 * Picker handler that maps the tapped row to its IndexValuePair and saves that entry's index as
 * the favorite action for this listener's slot index.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import java.util.List;

final class ItemSelectListener implements OnClickListener {
	final int index;
	final List<IndexValuePair> indexValuePairs;
	final PlayerControlsFragment fragment;
	
	ItemSelectListener(PlayerControlsFragment fragment, List<IndexValuePair> values, int index){
		this.fragment = fragment;
		this.indexValuePairs = values;
		this.index = index;
	}

	@Override
	public final void onClick(DialogInterface dialog, int item) {
		// The row number indexes the list directly, so the list must keep the order of the rows
		// shown.
		int selIndex = indexValuePairs.get(item).index;
		PlayerControlsFragment.saveFavoriteAction(fragment, selIndex, index);
	}
}
