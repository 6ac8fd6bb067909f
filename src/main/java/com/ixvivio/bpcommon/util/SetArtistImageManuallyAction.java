/*
 * Menu action whose title is the string for setting an artist image by hand.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ms.pluto.player.R;

final class SetArtistImageManuallyAction implements MenuAction {
    @Override
    public final void execute(FragmentActivity fragmentactivity, Object obj)
    {
    }

    @Override
    public final int getTitleRes()
    {
        return R.string.Artist_image_manually_set;
    }
}
