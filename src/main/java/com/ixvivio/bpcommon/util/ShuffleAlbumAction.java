/*
 * Looks up the album's tracks through AlbumLookup, shuffles that list in place with
 * Collections.shuffle, and opens now playing only if playTracks succeeds.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

import java.util.Collections;
import java.util.List;

/**
 * {@link MenuAction} implementation for playing an album in random order.
 */
final class ShuffleAlbumAction implements MenuAction {

    @Override
    public final int getTitleRes() {
        return R.string.Shuffle;
    }

    @Override
    public final void execute(final FragmentActivity activity, final Object input) {
        List<Track> tracks = AlbumLookup.getAlbumSongs((Album) input, activity);
        // The null check guards only the shuffle; a null list still goes to playTracks, whose
        // result decides what follows.
        if (tracks != null) {
            Collections.shuffle(tracks);
        }
        if (TrackUtils.playTracks(activity, tracks)) {
            AppUtils.openNowPlayingIfEnabled(activity);
        }
    }
}
