/*
 * A title-only list entry used as an artist header by SongListAdapter4, whose getView treats any
 * type id other than 3 as a divider.
 */
package com.ixvivio.bpcommon.adapter;

import com.ixvivio.bpcommon.model.MediaItem;

public final class DividerItem extends MediaItem {
	public DividerItem(String title) {
		this.title = title;
	}

	@Override
	public final int getTypeId() {
		return 12424;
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
	@Deprecated
	public final String getTypeName() {
		return null;
	}

}
