/*
 * Plays the Album given as input through AlbumLookup.showAlbumNotFoundOrPlay, then calls
 * AppUtils.openNowPlayingIfEnabled; a null input leads to the album-not-found message.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Album;
import com.ms.pluto.player.R;

/**
 * {@link MenuAction} implementation for playing an album.
 */
final class PlayAction implements MenuAction {

    @Override
    public final int getTitleRes() {
        return R.string.Play;
    }

    @Override
    public final void execute(final FragmentActivity activity, final Object input) {
    	AlbumLookup.showAlbumNotFoundOrPlay(activity, (Album)input);
    	AppUtils.openNowPlayingIfEnabled(activity);
    }
    
}
