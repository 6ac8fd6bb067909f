package com.ixvivio.bpcommon.model;

import com.ms.pluto.player.R;

/**
 * Has no argument constructor. Title, trackCount and albumCount are assigned on the fields after
 * construction.
 */
public final class Composer extends MediaCategory {
	public Composer() {
	}

	@Override
	public final String getMimeType() {
		return "vnd.android.cursor.dir/composer";
	}

	@Override
	public final int getTitleResId() {
		return R.string.Composer;
	}

	@Override
	public final String getTypeName() {
		return "Composer";
	}

	@Override
	public final int getTypeId() {
		return 12;
	}
}
