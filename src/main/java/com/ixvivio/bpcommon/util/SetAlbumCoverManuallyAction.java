/*
 * Menu action that resolves the album from the given Track's albumId and passes it to
 * NavigationHelper.setAlbumCoverManually with the activity.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

final class SetAlbumCoverManuallyAction implements MenuAction {
	public final void execute(final FragmentActivity activity, final Object obj){
		NavigationHelper.setAlbumCoverManually(AlbumLookup.getAlbumById(((Track) obj).albumId, activity), activity); }public final int getTitleRes(){ return R.string.Album_Cover_manually_set; }
}
