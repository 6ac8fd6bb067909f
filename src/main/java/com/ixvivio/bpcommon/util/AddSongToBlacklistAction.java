/*
 * Menu action that casts its argument to Track and blacklists that track through the
 * BlacklistDatabase singleton; unlike the album and artist variants it catches no errors.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.database.BlacklistDatabase;
import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

final class AddSongToBlacklistAction implements MenuAction {
	public final void execute(final FragmentActivity activity, Object obj){
		final Track track = (Track) obj;BlacklistDatabase.getInstance(activity).blacklistTrack(activity, track); }public final int getTitleRes(){ return R.string.add_to_blacklist; }
}
