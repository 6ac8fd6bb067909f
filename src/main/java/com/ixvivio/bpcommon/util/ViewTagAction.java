/*
 * Menu action titled with the view_tag string that, when run, casts the model to Track and opens
 * that track's tag info dialog.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

/**
 * "View Tag" menu action.
 */
final class ViewTagAction implements MenuAction {
	@Override
	public final int getTitleRes() {
		return R.string.view_tag;
	}

	@Override
	public final void execute(final FragmentActivity activity, final Object model) {
		DialogHelper.showTagInfoDialog((Track) model, activity);
	}
}
