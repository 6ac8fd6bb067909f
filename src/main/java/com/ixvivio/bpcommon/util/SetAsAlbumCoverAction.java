/*
 * Menu action that casts its argument to Track and opens the album with that track's albumId
 * through NavigationHelper.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.dd.sdk.R;
import com.ixvivio.bpcommon.model.Track;

final class SetAsAlbumCoverAction implements MenuAction
{
	public final void execute(final FragmentActivity activity, final Object obj){
		NavigationHelper.openAlbumById(((Track) obj).albumId, activity); }public final int getTitleRes(){ return R.integer.abc_config_activityShortDur; }
}
