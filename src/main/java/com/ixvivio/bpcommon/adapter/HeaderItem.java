package com.ixvivio.bpcommon.adapter;

import com.ixvivio.bpcommon.model.MediaItem;

/**
 * Entry placed after a section that was cut off at 8 rows. sectionType holds one of the ITEM_TYPE
 * constants and names that section.
 */
public final class HeaderItem extends MediaItem{
	public static final int ITEM_TYPE_ALBUM = 3;
	public static final int ITEM_TYPE_ARTISTS = 2;
	public static final int ITEM_TYPE_PLAYLISTS = 7;
	public static final int ITEM_TYPE_SONGS = 1;
	
	public int sectionType;

	public HeaderItem(int type) {
		super();
		this.sectionType = type;
	}

	@Override
	public final String getTypeName() {
		return "";
	}

	@Override
	public final int getTitleResId() {
		return 0;
	}

	@Override
	public final String getMimeType() {
		return null;
	}

	@Override
	public final int getTypeId() {
		return 1057;
	}
}
