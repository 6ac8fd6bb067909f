/*
 * Menu action that, for an Artist, adds that artist to the blacklist database and labels itself
 * with the add-to-blacklist string; any other category is ignored.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.database.BlacklistDatabase;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.model.MediaCategory;
import com.ms.pluto.player.R;

final class AddArtistToBlacklistAction implements MenuAction {
    @Override
    public final void execute(FragmentActivity fragmentactivity, Object obj)
    {
        // The cast sits outside the try, so an argument that is not a MediaCategory throws
        // ClassCastException to the caller instead of reaching the error toast.
        obj = (MediaCategory)obj;
        try
        {
            if (obj instanceof Artist)
            {
                obj = (Artist)obj;
                BlacklistDatabase.getInstance(fragmentactivity).blacklistArtist(fragmentactivity, ((Artist) (obj)));
            }
        }
        catch (Throwable throwable)
        {
            AppUtils.logException(throwable);
            AppUtils.showUnknownErrorToast((Activity)fragmentactivity);
        }
    }

    @Override
    public final int getTitleRes()
    {
        return R.string.add_to_blacklist;
    }
}
