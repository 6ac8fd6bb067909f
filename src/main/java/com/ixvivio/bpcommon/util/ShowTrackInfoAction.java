/*
 * Menu action that casts its argument to Album and opens that album's screen through
 * NavigationHelper.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.dd.sdk.R;
import com.ixvivio.bpcommon.model.Album;

final class ShowTrackInfoAction implements MenuAction
{
	public final void execute(final FragmentActivity activity, final Object obj){
		NavigationHelper.openAlbum((Album) obj, activity); }public final int getTitleRes(){ return R.integer.status_bar_notification_info_maxnum; }
}
