package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Album;
import com.ms.pluto.player.R;

/**
 * {@link MenuAction} implementation creating a dialog to add an album's songs to a playlist
 */
final class AddToPlaylistAction implements MenuAction {
    
    @Override
    public final int getTitleRes() {
        return R.string.Add_to_Playlist;
    }

    @Override
    public final void execute(final FragmentActivity activity, final Object input) {
    	// Input must be an Album. getAlbumSongs may return null or an empty list, which is passed
    	// to the dialog unchanged.
    	Album album = (Album)input;
        DialogHelper.showAddToPlaylistDialog(AlbumLookup.getAlbumSongs(album, activity), activity, null);
    }
    
}
