/*
 * A menu row that serves as a section divider: it keeps the caption it is given and reports type
 * id 4, where menu entries report 5.
 */
package com.ixvivio.bpcommon.fragments;

import com.ixvivio.bpcommon.model.MediaItem;
import com.ms.pluto.player.R;

public final class DividerMenuItem extends MediaItem {

	public DividerMenuItem(String title) {
		this.title = title;
	}

	@Override
	public int getTitleResId() {
		return R.string.Track;
	}

	@Override
	public int getTypeId() {
		return 4;
	}

	@Override
	public String getTypeName() {
		return "MenuDivider";
	}
	@Override
	public String getMimeType() {
		return null;
	}

}
