/*
 * Adds a per-position selection to BaseGridAdapter and shows it on each cell's title strip: the
 * accent highlight for selected cells, the default strip otherwise.
 */
package com.ixvivio.bpcommon.adapter;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ListIndex;
import com.ixvivio.bpcommon.view.ThemeColors;
import com.ms.pluto.player.R;

public final class SelectableGridAdapter extends BaseGridAdapter {

	private SparseBooleanArray selection;
	@ColorInt
	private int highlightColor;
	
	public SelectableGridAdapter(Context context, ListIndex itemIndex, int mode) {
		super(context, itemIndex, mode);		
		this.selection = new SparseBooleanArray();
		
		final int accent = ThemeColors.getAccentColor(context);
		this.highlightColor = ThemeColors.withAlpha(accent, 168);
	}
	
	@Override
	public final SparseBooleanArray getCheckedItems() {
		return this.selection;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = super.getView(position, convertView, parent);
		// Requires BaseGridAdapter to tag every cell with a GridViewHolder; any other tag fails
		// the cast.
		final GridViewHolder holder = (GridViewHolder) rowView.getTag();
		
		if(selection.get(position)) {
			holder.titleView.setBackgroundColor(this.highlightColor);
		} else {
			// Unselected strips are restored on every call so a recycled cell loses an old
			// highlight. The drawable is only used from KitKat on.
			if(AppUtils.hasKitKat) 
				holder.titleView.setBackgroundResource(R.drawable.selector_genre_gradient);
			else 
				holder.titleView.setBackgroundColor(0x770099CC);
		}
		
		return rowView;
	}
	
}
