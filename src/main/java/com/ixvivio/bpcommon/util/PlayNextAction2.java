/*
 * Menu action that inserts a Track to play next through the MusicController singleton and confirms
 * it with an info Crouton.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class PlayNextAction2 implements MenuAction {
    @Override
    public final void execute(FragmentActivity fragmentactivity, Object obj)
    {
        Track track = (Track)obj;
        MusicController.getInstance().insertNextAndPrepare(track);
        // Existing Croutons are cancelled first so the confirmation, built from the next-track
        // string, a space and the title, is not queued behind them.
        Crouton.cancelAllCroutons();
        Crouton.makeText(fragmentactivity, (new StringBuilder()).append(fragmentactivity.getString(R.string.Next_Track)).append(" ").append(track.title).toString(), Style.INFO).show();
    }

    @Override
    public final int getTitleRes()
    {
        return R.string.Play_Next;
    }
}
