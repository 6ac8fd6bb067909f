/*
 * Binds each MenuAction in items to a dialog row layout whose text view shows the action's string
 * resource, using the regular typeface.
 */
package com.ixvivio.bpcommon.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivio.bpcommon.util.MenuAction;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ms.pluto.player.R;

import java.util.List;

/**
 * Dialog rows for a list of MenuActions, each showing the action's title resource.
 */
public final class ItemListAdapter extends StringListAdapter {

	/**
	 * Loaded once per adapter and applied only when a row is first inflated.
	 */
	private final Typeface typeface;

	/**
	 * The actions become the items list inherited from StringListAdapter, and getView casts each
	 * entry back to MenuAction.
	 */
	public ItemListAdapter(Context context, List<MenuAction> actions) {
		super(context, actions);
		this.typeface = Typefaces.getRegularTypeface(context);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The typeface is set only on new rows, because recycled rows already carry it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_dialogrow, null);
			((TextView) convertView.findViewById(R.id.tv_equalizer_freq1)).setTypeface(typeface);
		}
		// Looked up again on every bind, because this adapter tags no holder.
		TextView textView = (TextView) convertView.findViewById(R.id.tv_equalizer_freq1);
		// setText receives a string resource id here, so getTitleRes must return a valid resource.
		textView.setText(((MenuAction) items.get(position)).getTitleRes());
		return convertView;
	}
}
