/*
 * Menu action that collects an Artist's or AlbumArtist's tracks and opens the add-to-playlist
 * dialog with that list. Tracks come from ArtistUtils for artists and from AudioLibraryDatabase
 * for album artists, each looked up by category id.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.AlbumArtist;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.model.MediaCategory;
import com.ms.pluto.player.R;

import java.util.List;

final class AddToPlaylistAction2 implements MenuAction {
    @Override
    public final void execute(FragmentActivity fragmentactivity, Object obj)
    {
        obj = (MediaCategory)obj;
        if (obj instanceof Artist)
        {
            List list = ArtistUtils.getArtistTracks(((MediaCategory) (obj)).id, fragmentactivity);
            // Both branches pass null as the dialog's third argument; a category that is neither
            // type opens no dialog.
            DialogHelper.showAddToPlaylistDialog(list, fragmentactivity, null);
        } else
        if (obj instanceof AlbumArtist)
        {
            List list1 = AudioLibraryDatabase.getAlbumArtistTracks(fragmentactivity, ((MediaCategory) (obj)).id);
            DialogHelper.showAddToPlaylistDialog(list1, fragmentactivity, null);
        }
    }

    @Override
    public final int getTitleRes()
    {
        return R.string.Add_to_Playlist;
    }
}
