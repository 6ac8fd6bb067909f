/*
 * Adds a per-position selection to AlbumGridAdapter and marks selected cells in a way that depends
 * on which holder the parent put in the view tag. Medium cells recolour their title strip with the
 * accent highlight, and material cells fade their art and text. Cells with any other tag are left
 * as the parent drew them.
 */
package com.ixvivio.bpcommon.adapter;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ItemIndex;
import com.ixvivio.bpcommon.view.ThemeColors;
import com.ms.pluto.player.R;

public final class SelectableGenreAdapter extends AlbumGridAdapter {

	private SparseBooleanArray selection;
	@ColorInt
	private int highlightColor;
	
	public SelectableGenreAdapter(Context context, ItemIndex itemIndex,
			boolean shadowAlbumText) {
		super(context, itemIndex, shadowAlbumText);
		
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
		final Object tag = rowView.getTag();
		if(tag instanceof GridMediumHolder) {
			final GridMediumHolder holder = (GridMediumHolder) tag;
			if(selection.get(position)) {
				
				holder.titleView.setBackgroundColor(this.highlightColor);
			} else {
				// Unselected medium cells get their default strip back: a gradient drawable on
				// KitKat and later, a fixed translucent colour before that.
				if(AppUtils.hasKitKat) 
					holder.titleView.setBackgroundResource(R.drawable.selector_genre_gradient);
				else 
					holder.titleView.setBackgroundColor(0x770099CC);
			}
		} else if(tag instanceof GridMaterialHolder) {
			final GridMaterialHolder holder = (GridMaterialHolder) tag;
			// Selected material cells drop to 15% art opacity and 40% text opacity. Unselected
			// cells go back to fully opaque, which recycled cells need.
			if(selection.get(position)) {
				holder.artView.setAlpha(0.15f);
				holder.titleView.setAlpha(0.4f);
				holder.subtitleView.setAlpha(0.4f);
			} else {
				holder.artView.setAlpha(1.0f);
				holder.titleView.setAlpha(1.0f);
				holder.subtitleView.setAlpha(1.0f);
			}
		}
		
		return rowView;
	}
	
}
