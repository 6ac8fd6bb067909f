/*
 * Menu action that casts its argument to Track and opens the artist matching that track's artist
 * name through NavigationHelper.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.dd.sdk.R;
import com.ixvivio.bpcommon.model.Track;

final class SetAsArtistImageAction implements MenuAction {
	public final void execute(final FragmentActivity activity, final Object obj){
		NavigationHelper.openArtistByName(((Track) obj).artist, activity); }public final int getTitleRes(){ return R.integer.config_tooltipAnimTime; }
}
