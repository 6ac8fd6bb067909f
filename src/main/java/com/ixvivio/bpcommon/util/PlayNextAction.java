package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Album;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * {@link MenuAction} implementation for queueing an album to play next.
 */
final class PlayNextAction implements MenuAction {

    @Override
    public final int getTitleRes() {
        return R.string.Play_Next;
    }

    @Override
    public final void execute(final FragmentActivity activity, final Object input) {
    	// Input must be a non-null Album. playAlbumNext appends its tracks and notifies the player,
    	// then the message names the album title.
    	Album album = (Album)input;
        AlbumLookup.playAlbumNext(activity, album);
        Crouton.cancelAllCroutons();
        Crouton.makeText(activity, activity.getString(R.string.X_Queued, album.title), Style.INFO).show();
    }
    
}
