/*
 * Fills the quick action dialog with one text row per pair. The typeface is set only when a row is
 * first inflated, so recycled rows keep it and only get new text.
 */
package com.ixvivio.bpcommon.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivio.bpcommon.fragments.IndexValuePair;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ms.pluto.player.R;

import java.util.List;

/**
 * Dialog rows for the quick action choice. Each pair holds the title string resource in value and
 * the action in index.
 */
public final class ActionAdapter extends StringListAdapter {

	private final Typeface typeface;

	public ActionAdapter(Context context, List<IndexValuePair> actions) {
		super(context, actions);
		// Loaded once here so every new row reuses the same regular typeface.
		this.typeface = Typefaces.getRegularTypeface(context);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_dialogrow, null);
			((TextView) convertView.findViewById(R.id.tv_equalizer_freq1)).setTypeface(typeface);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.tv_equalizer_freq1);
		// The row's text comes from the value of the pair at this position; the action in index is
		// not shown.
		textView.setText(((IndexValuePair) items.get(position)).value);
		return convertView;
	}
}
