/*
 * Loads the songs of the Album passed as input with AlbumLookup.getAlbumSongs and hands them,
 * together with that album, to PlaylistUtils.addToFavorites; the menu title is the
 * add-tracks-to-favorites string.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Album;
import com.ms.pluto.player.R;

/**
 * {@link MenuAction} implementation for adding an album to Favorites.
 */
final class AddToFavoritesAction implements MenuAction {

    @Override
    public final int getTitleRes() {
        return R.string.Add_tracks_to_favorites;
    }

    @Override
    public final void execute(final FragmentActivity activity, final Object input) {
    	Album album = (Album)input;
        PlaylistUtils.addToFavorites(AlbumLookup.getAlbumSongs(album, activity), activity, album);
    }
    
}
