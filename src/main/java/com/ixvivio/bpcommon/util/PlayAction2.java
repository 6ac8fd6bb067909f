/*
 * Menu action that starts playback of an Artist or AlbumArtist by category id, then opens the
 * now-playing screen if that option is enabled.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.AlbumArtist;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.model.MediaCategory;
import com.ms.pluto.player.R;

final class PlayAction2 implements MenuAction {
    @Override
    public final void execute(FragmentActivity fragmentactivity, Object obj)
    {
        obj = (MediaCategory)obj;
        if (obj instanceof Artist)
            ArtistUtils.replaceQueueWithArtist(fragmentactivity, ((MediaCategory) (obj)).id);
        else
        if (obj instanceof AlbumArtist)
            ArtistUtils.playAlbumArtist(fragmentactivity, ((MediaCategory) (obj)).id);
        // Runs even when the category is neither type and nothing was started.
        AppUtils.openNowPlayingIfEnabled(fragmentactivity);
    }

    @Override
    public final int getTitleRes()
    {
        return R.string.Play;
    }
}
