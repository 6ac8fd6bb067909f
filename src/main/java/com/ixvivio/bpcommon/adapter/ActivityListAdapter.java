package com.ixvivio.bpcommon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.ixvivio.bpcommon.util.view.ThemeHelper;

/**
 * Base of the plain list adapters: the inflater and the title and subtitle colours of the theme.
 */
public abstract class ActivityListAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected int titleColor = 0xffdfdfdf, subtitleColor = 0xff707070;

	public ActivityListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (ThemeHelper.isLightTheme(context)) {
			titleColor = 0xff060606;
		}
	}
}
