package com.ixvivio.bpcommon.menu;

import com.ixvivio.bpcommon.model.MediaItem;
import com.ms.pluto.player.R;

/**
 * Header row with the app logo in the navigation menu. MenuListAdapter draws type 6 as the logo;
 * one shared instance serves every menu.
 */
public final class LogoMenuItem extends MediaItem {

	public static final LogoMenuItem instance = new LogoMenuItem();

	private LogoMenuItem() {
	}

	@Override
	public int getTitleResId() {
		return R.string.app_name;
	}

	@Override
	public int getTypeId() {
		return 6;
	}

	@Override
	public String getTypeName() {
		return "MenuLogo";
	}

	@Override
	public String getMimeType() {
		return null;
	}
}
