package com.ixvivio.bpcommon.model;

import com.ms.pluto.player.R;

/**
 * Has no argument constructor. Title, trackCount and albumCount are assigned on the fields after
 * construction.
 */
public final class AlbumArtist extends MediaCategory {
	public AlbumArtist() {
	}

	@Override
	public final String getMimeType() {
		return "vnd.android.cursor.dir/albumartists";
	}

	@Override
	public final int getTitleResId() {
		return R.string.AlbumArtist;
	}

	@Override
	public final String getTypeName() {
		return "AlbumArtist";
	}

	@Override
	public final int getTypeId() {
		return 11;
	}
}
