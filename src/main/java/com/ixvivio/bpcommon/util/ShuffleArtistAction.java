/*
 * Plays an artist's tracks in random order: looks them up by the MediaCategory id, shuffles the
 * list in place, and opens now playing when playTracks succeeds.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.MediaCategory;
import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

import java.util.Collections;
import java.util.List;

final class ShuffleArtistAction implements MenuAction {
    @Override
    public final void execute(FragmentActivity fragmentactivity, Object obj)
    {
        List<Track> tracks = ArtistUtils.getArtistTracks(((MediaCategory) obj).id, fragmentactivity);
        // As in ShuffleAlbumAction, null only skips the shuffle and still reaches playTracks.
        if (tracks != null)
            Collections.shuffle(tracks);
        if (TrackUtils.playTracks(fragmentactivity, tracks))
            AppUtils.openNowPlayingIfEnabled(fragmentactivity);
    }

    @Override
    public final int getTitleRes()
    {
        return R.string.Shuffle;
    }
}
