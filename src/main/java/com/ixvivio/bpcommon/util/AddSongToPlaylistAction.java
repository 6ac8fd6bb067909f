/*
 * Menu action that casts its argument to Track and opens the playlist picker dialog for it, titled
 * with the add-to-playlist string.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

final class AddSongToPlaylistAction implements MenuAction
{
	public final void execute(final FragmentActivity activity, final Object obj){
		DialogHelper.showPlaylistPickerDialog((Track) obj, (Activity) activity); }public final int getTitleRes(){ return R.string.Add_to_Playlist; }
}
