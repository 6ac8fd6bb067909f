package com.ixvivio.bpcommon.model;

import com.dd.sdk.R;

/**
 * An Artist with name and id
 */
public final class Artist extends MediaCategory {

	public Artist() {
	}

	/**
	 * The id argument is the MediaStore id. trackCount and albumCount fill the MediaCategory fields.
	 */
	public Artist(int id, String name, int trackCount, int albumCount) {
		this.id = id;
		this.title = name;
		this.trackCount = trackCount;
		this.albumCount = albumCount;
	}

	@Override
	public final String getMimeType() {
		return "vnd.android.cursor.dir/artists";
	}

	@Override
	public final int getTitleResId() {
		return R.integer.config_tooltipAnimTime;
	}

	@Override
	public final String getTypeName() {
		return "Artist";
	}

	@Override
	public final int getTypeId() {
		// Each MediaItem subclass returns its own type id, and Artist uses 2.
		return 2;
	}

}
