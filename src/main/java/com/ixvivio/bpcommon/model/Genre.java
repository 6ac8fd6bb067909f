/*
 * A genre media item that holds only the inherited id and title; its type id is 7 and its display
 * title comes from the Genre string resource.
 */
package com.ixvivio.bpcommon.model;

import com.ms.pluto.player.R;

public final class Genre extends MediaItem {
	public Genre() {
	}

	public Genre(int id, String name) {
		this.title = name;
		this.id = id;
	}

	@Override
	public final String getMimeType() {
		return "vnd.android.cursor.dir/genre";
	}

	@Override
	public final int getTitleResId() {
		return R.string.Genre;
	}

	@Override
	public final String getTypeName() {
		return "Genre";
	}

	@Override
	public final int getTypeId() {
		return 7;
	}
}
