/*
 * Menu action that casts the selected object to a MediaCategory and hands it to NavigationHelper
 * to open that artist's screen, titled by the Artist_info string.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.MediaCategory;
import com.ms.pluto.player.R;

final class ArtistInfoAction implements MenuAction {
    @Override
    public final void execute(FragmentActivity fragmentactivity, Object obj)
    {
        // The artist screen holds the biography page.
        NavigationHelper.openArtist((MediaCategory) obj, fragmentactivity);
    }

    @Override
    public final int getTitleRes()
    {
        return R.string.Artist_info;
    }
}
