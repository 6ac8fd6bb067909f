/*
 * Menu action that sets the given Track as the notification sound by id through
 * TrackUtils.setNotificationAndAlarm, then confirms with an info Crouton.
 */
package com.ixvivio.bpcommon.util;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class UseAsNotificationAction implements MenuAction {
    @Override
    public final void execute(FragmentActivity fragmentactivity, Object obj)
    {
        Track track = (Track)obj;
        // setNotificationAndAlarm receives the track's id widened to long, in a single
        // call.
        TrackUtils.setNotificationAndAlarm((Context) fragmentactivity, (long) track.id);
        Crouton.cancelAllCroutons();
        // The message is the track title followed by a fixed English suffix rather than a string
        // resource; earlier Croutons are cancelled first so it is not queued behind them.
        Crouton.makeText(fragmentactivity, (new StringBuilder()).append(track.title).append(" set as Notification").toString(), Style.INFO).show();
    }

    @Override
    public final int getTitleRes()
    {
        return R.string.Use_as_Notification;
    }
}
