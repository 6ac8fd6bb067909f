/*
 * Menu action that casts its argument to Album and blacklists it; a Throwable from the blacklist
 * call is logged and shown as a generic error toast. The cast runs before the try, so a wrong type
 * still throws.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.database.BlacklistDatabase;
import com.ixvivio.bpcommon.model.Album;
import com.ms.pluto.player.R;

final class AddTrackToBlacklistAction implements MenuAction
{
	public final void execute(final FragmentActivity activity, final Object obj){final Album album = (Album) obj;try{BlacklistDatabase.getInstance(activity).blacklistAlbum(activity, album);}catch(Throwable t){AppUtils.logException(t);AppUtils.showUnknownErrorToast((Activity) activity);}}public final int getTitleRes(){ return R.string.add_to_blacklist; }
}
