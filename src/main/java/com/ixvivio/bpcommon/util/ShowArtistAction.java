/*
 * Menu action that casts its argument to Album and opens the artist named in that album's artist
 * field through NavigationHelper.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.dd.sdk.R;
import com.ixvivio.bpcommon.model.Album;

final class ShowArtistAction implements MenuAction {
    @Override
    public final void execute(FragmentActivity fragmentactivity, Object obj)
    {
        NavigationHelper.openArtistByName(((Album)obj).artist, fragmentactivity);
    }

    @Override
    public final int getTitleRes()
    {
        return R.integer.config_tooltipAnimTime;
    }
}
