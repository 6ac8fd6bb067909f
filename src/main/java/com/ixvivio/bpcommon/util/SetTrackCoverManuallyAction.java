/*
 * Menu action that passes the given Album to NavigationHelper.setAlbumCoverManually, labelled with
 * the manually-set album cover string.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Album;
import com.ms.pluto.player.R;

final class SetTrackCoverManuallyAction implements MenuAction {
	public final void execute(final FragmentActivity activity, final Object obj){
		NavigationHelper.setAlbumCoverManually((Album) obj, activity); }public final int getTitleRes(){ return R.string.Album_Cover_manually_set; }
}
