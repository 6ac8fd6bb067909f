/*
 * Menu action that opens the tag editor for a Track, which must also be a MediaItem for the casts
 * to succeed.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

final class EditSongAction implements MenuAction
{
	public final void execute(final FragmentActivity activity, final Object obj){
		DialogHelper.showTagEditor((MediaItem) (Track) obj, activity); }public final int getTitleRes(){ return R.string.Edit; }
}
