/*
 * Menu action that casts its argument to Track and shares its audio file through TrackUtils,
 * labelled Share.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

final class ShareSongAction implements MenuAction {
	public final void execute(final FragmentActivity activity, final Object obj){
		TrackUtils.shareAudioFile((Track) obj, activity); }public final int getTitleRes(){ return R.string.Share; }
}
