/*
 * Menu action that gathers every track of an Artist or AlbumArtist and hands the list, with the
 * category itself, to PlaylistUtils.addToFavorites. Plain artists get their tracks from
 * ArtistUtils, album artists from AudioLibraryDatabase, both keyed by the category id.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.AlbumArtist;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.model.MediaCategory;
import com.ms.pluto.player.R;

import java.util.List;

final class AddToFavoritesAction2 implements MenuAction {
    @Override
    public final void execute(FragmentActivity fragmentactivity, Object obj)
    {
        obj = (MediaCategory)obj;
        // Any other MediaCategory subtype falls through both branches and nothing is added.
        if (obj instanceof Artist)
        {
            List list = ArtistUtils.getArtistTracks(((MediaCategory) (obj)).id, fragmentactivity);
            PlaylistUtils.addToFavorites(list, fragmentactivity, ((MediaCategory) (obj)));
        } else
        if (obj instanceof AlbumArtist)
        {
            List list1 = AudioLibraryDatabase.getAlbumArtistTracks(fragmentactivity, ((MediaCategory) (obj)).id);
            PlaylistUtils.addToFavorites(list1, fragmentactivity, ((MediaCategory) (obj)));
        }
    }

    @Override
    public final int getTitleRes()
    {
        return R.string.Add_tracks_to_favorites;
    }
}
