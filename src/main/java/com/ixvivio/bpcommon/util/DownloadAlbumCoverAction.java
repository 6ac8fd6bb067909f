/*
 * Menu action that looks up the album by the given Track's albumId and passes it to
 * DialogHelper.fetchAlbumArt, labelled with the automatic album cover download string.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

final class DownloadAlbumCoverAction implements MenuAction {
	public final void execute(final FragmentActivity activity, final Object obj){
		DialogHelper.fetchAlbumArt(AlbumLookup.getAlbumById(((Track) obj).albumId, activity), (Activity) activity); }public final int getTitleRes(){ return R.string.Album_Cover_auto_download; }
}
