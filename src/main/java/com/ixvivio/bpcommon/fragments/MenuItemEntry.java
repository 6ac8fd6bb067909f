package com.ixvivio.bpcommon.fragments;

import android.content.res.Resources;

import com.ixvivio.bpcommon.model.MediaItem;
import com.ms.pluto.player.R;

/**
 * Menu row. The id given to the constructor is kept in id, while getTypeId returns 5 for every
 * entry whatever that id is.
 */
public final class MenuItemEntry extends MediaItem {

	public MenuItemEntry(int id, String title) {
		this.title = title;
		this.id = id;
	}
	
	/**
	 * The title is resolved once here and stored as a plain string.
	 */
	public MenuItemEntry(int id, Resources res, int string_resID) {
		this.title = res.getString(string_resID);
		this.id = id;
	}
	@Override
	public int getTitleResId() {
		return R.string.Track;
	}

	@Override
	public int getTypeId() {
		return 5;
	}

	@Override
	public String getTypeName() {
		return "MenuItem";
	}
	@Override
	public String getMimeType() {
		return null;
	}
}
