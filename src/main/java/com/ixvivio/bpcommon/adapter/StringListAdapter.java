/*
 * Shows a list of strings as dialog rows, one text view each, in the regular typeface.
 */
package com.ixvivio.bpcommon.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivio.bpcommon.util.Typefaces;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends BaseAdapter {

	@NonNull
	protected List items;
    protected LayoutInflater inflater;
    private Typeface typeface;
	
	public StringListAdapter(Context context, List items) {
	    this.inflater = LayoutInflater.from(context);
	    this.typeface = Typefaces.getRegularTypeface(context);
	    
	    // A null list becomes an empty one so getCount works.
	    if(items != null)
	    	this.items = items;
	    else
	    	this.items = new ArrayList(0);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position) ;
	}

	@Override
	public long getItemId(int index) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call and ignores convertView, so nothing is recycled.
		View view = inflater.inflate(R.layout.listitem_dialogrow, null);
		TextView textView = (TextView) view.findViewById(R.id.tv_equalizer_freq1);
		// Items must be CharSequence values; anything else fails the cast.
		textView.setText((CharSequence) items.get(position));
		
		textView.setTypeface(typeface);
		return view;
	}
	
}
