/*
 * Menu action that opens the delete-music dialog for a Track; the argument must cast to both Track
 * and MediaItem or a ClassCastException is thrown.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

final class DeleteSongAction implements MenuAction {
	public final void execute(final FragmentActivity activity, final Object obj){
		DialogHelper.showDeleteMusicDialog((MediaItem) (Track) obj, (Activity) activity); }public final int getTitleRes(){ return R.string.Delete; }
}
