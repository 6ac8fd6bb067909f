/*
 * Menu action that passes the given Album straight to DialogHelper.fetchAlbumArt, labelled with
 * the automatic album cover download string.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Album;
import com.ms.pluto.player.R;

final class DownloadTrackCoverAction implements MenuAction {
	public final void execute(final FragmentActivity activity, final Object obj){
		DialogHelper.fetchAlbumArt((Album) obj, (Activity) activity); }public final int getTitleRes(){ return R.string.Album_Cover_auto_download; }
}
