/*
 * Backs the recent-search list with a list of strings that it shares with
 * SearchHistoryRemoveListener, which removes entries from that list and saves it. Each row shows
 * the search text and a tick image, and a click on the tick removes that row's entry.
 */
package com.ixvivio.bpcommon.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.sdk.R;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.view.ThemeColors;

import java.util.Collections;
import java.util.List;

/** Adapter for the list of recent searches */
final class SearchHistoryAdapter extends BaseAdapter {
	Context context;
	@NonNull
	List items;
	private LayoutInflater inflater;
	private Bitmap tickBitmap;
	private int backgroundColor;
	private boolean highlighted;

	/**
	 * A null list becomes Collections.emptyList(), which is immutable; the tick bitmap is picked
	 * by highlighted.
	 */
	public SearchHistoryAdapter(Context context, @Nullable List items, boolean highlighted) {
		if (items == null) {
			items = Collections.emptyList();
		}

		this.context = context;
		this.highlighted = highlighted;
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.tickBitmap = BitmapFactory.decodeResource(context.getResources(), highlighted ?
				R.attr.tickMarkTint : R.attr.tickMarkTintMode);

		// Row color is transparent with transparent windows; otherwise it is the window color with
		// 0xFF040404 added when highlighted or subtracted when not.
		if (AppSettings.isTransparentWindows(context)) {
			backgroundColor = Color.TRANSPARENT;
		}
		else {
			int windowColor = ThemeHelper.getWindowColor(context);
			if (highlighted) {
				backgroundColor = ThemeColors.addColors(windowColor, 0xFF040404);
			}
			else {
				backgroundColor = ThemeColors.subtractColors(windowColor, 0xFF040404);
			}				
		}

	}

	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	/**
	 * An out-of-range position is logged and yields the empty string instead of throwing.
	 */
	public String getItemAt(int position) {
		String item = "";
		try {
			item = (String) items.get(position);
		}
		catch (IndexOutOfBoundsException e) {
			AppUtils.logException(e);
		}

		return item;
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A recycled view is reused only when it carries a ViewHolder tag; otherwise a new row is
		// inflated, and the tick image and background, which are the same for all rows, are set
		// only there.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		}
		else {
			convertView = inflater.inflate(com.ms.pluto.player.R.layout.listitem_recent_search, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(com.ms.pluto.player.R.id.tv_singlesong_title);
			holder.artView = (ImageView) convertView.findViewById(com.ms.pluto.player.R.id.img_songlist_art);
			holder.artView.setImageBitmap(tickBitmap);
			convertView.setBackgroundColor(backgroundColor);
			convertView.setTag(holder);
		}

		// The remove listener is rebuilt on every bind because a recycled row can now show a
		// different position.
		holder.artView.setOnClickListener(new SearchHistoryRemoveListener(this, position));
		try{
			// A failed cast or index is logged, and the row's text stays unchanged.
			holder.titleView.setText((CharSequence) items.get(position));
		}
		catch (Throwable e) {
			AppUtils.logException(e);
		}

		return convertView;
	}
}
