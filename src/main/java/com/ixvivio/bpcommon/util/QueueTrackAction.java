/*
 * Menu action that queues an Artist's or AlbumArtist's tracks through ArtistUtils by category id,
 * then shows an info Crouton with the category title in the queued-format string.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.AlbumArtist;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.model.MediaCategory;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class QueueTrackAction implements MenuAction {
    @Override
    public final void execute(FragmentActivity fragmentactivity, Object obj)
    {
        MediaCategory mediacategory = (MediaCategory)obj;
        // Artists go through queueArtist and album artists through addArtistLast; any other
        // subtype queues nothing yet still gets the confirmation below.
        if (mediacategory instanceof Artist)
            ArtistUtils.queueArtist(fragmentactivity, mediacategory.id);
        else
            if (mediacategory instanceof AlbumArtist)
                ArtistUtils.addArtistLast(fragmentactivity, mediacategory.id);
        Crouton.cancelAllCroutons();
        Crouton.makeText(fragmentactivity, fragmentactivity.getString(R.string.X_Queued, new Object[] {
            mediacategory.title
        }), Style.INFO).show();
    }

    @Override
    public final int getTitleRes()
    {
        return R.string.Queue;
    }
}
