/*
 * Adds a per-position selection to AlbumListAdapter and tints selected rows with an accent-based
 * highlight after the parent binds them. The adapter never writes the selection itself. Whoever
 * holds the array from getCheckedItems sets positions, and the next getView shows them.
 */
package com.ixvivio.bpcommon.adapter;

import android.app.Activity;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import com.ixvivio.bpcommon.util.ItemIndex;
import com.ixvivio.bpcommon.view.ThemeColors;

public final class SelectableActivityAdapter extends AlbumListAdapter {

	@NonNull
	private final SparseBooleanArray selection;
	@ColorInt
	private int highlightColor;
	
	public SelectableActivityAdapter(Activity activity,
			@Nullable ItemIndex itemIndex) {
		super(activity, itemIndex);
		
		this.selection = new SparseBooleanArray();
		final int accent = ThemeColors.getAccentColor(activity);
		this.highlightColor = ThemeColors.withAlpha(accent, 126);
	}

	@Override
	public final SparseBooleanArray getCheckedItems() {
		return selection;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		
		if(selection.get(position)) {
			view.setBackgroundColor(highlightColor);
		} else {
			// Zero clears the tint on recycled rows that were selected before.
			view.setBackgroundColor(0);
		}
		
		return view;
	}
	
}
