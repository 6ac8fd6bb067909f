/*
 * Adds the Album given as input to the play queue with AlbumLookup.enqueueAlbum. It then clears
 * any visible Crouton and shows an info message built from the X_Queued string and the album
 * title.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Album;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * {@link MenuAction} implementation for queueing an album.
 */
final class QueueAction implements MenuAction {

    @Override
    public final int getTitleRes() {
        return R.string.Queue;
    }

    @Override
    public final void execute(final FragmentActivity activity, final Object input) {
    	// The input must be a non-null Album, since album.title is read for the message even
    	// though enqueueAlbum ignores a null album.
    	Album album = (Album)input;
        AlbumLookup.enqueueAlbum(activity, album);
        Crouton.cancelAllCroutons();
        Crouton.makeText(activity, activity.getString(R.string.X_Queued, album.title), Style.INFO).show();
    }
    
}
