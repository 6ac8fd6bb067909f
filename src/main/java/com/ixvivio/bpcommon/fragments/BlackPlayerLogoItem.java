package com.ixvivio.bpcommon.fragments;

import com.ms.pluto.player.R;
import com.ixvivio.bpcommon.model.MediaItem;

/**
 * Single shared MediaItem with type id 6 and no MIME type. BaseListFragment opens About when such
 * a row is clicked and restarts the activity on a long click.
 */
public final class BlackPlayerLogoItem extends MediaItem{
	
	public static final BlackPlayerLogoItem instance = new BlackPlayerLogoItem();
	
	@Override
    public final int getTitleResId() {
	    return R.string.Track;
    }

	@Override
    public final int getTypeId() {
	    return 6;
    }

	@Override
    public final String getMimeType() {
	    return null;
    }

	@Override
    public final String getTypeName() {
	    return "BlackPlayerLogo";
    }
	
}
