/*
 * Menu action that, for an Artist or AlbumArtist, passes the category id to ArtistUtils and then
 * shows an info Crouton built from the queued-format string and the category title.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.model.AlbumArtist;
import com.ixvivio.bpcommon.model.MediaCategory;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class PlayNextTrackAction implements MenuAction {
    @Override
    public final void execute(FragmentActivity fragmentactivity, Object obj)
    {
        obj = (MediaCategory)obj;
        if (obj instanceof Artist)
            ArtistUtils.playArtist(fragmentactivity, ((MediaCategory) (obj)).id);
        else
        if (obj instanceof AlbumArtist)
            ArtistUtils.addArtistFront(fragmentactivity, ((MediaCategory) (obj)).id);
        // The Crouton is shown for any MediaCategory, including one that matched neither branch;
        // cancelling first keeps older Croutons from delaying it.
        Crouton.cancelAllCroutons();
        Crouton.makeText(fragmentactivity, fragmentactivity.getString(R.string.X_Queued, new Object[] {
            ((MediaCategory) (obj)).title
        }), Style.INFO).show();
    }

    @Override
    public final int getTitleRes()
    {
        return R.string.Play_Next;
    }
}
