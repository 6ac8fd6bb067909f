/*
 * Menu action that sets the given Track as the ringtone through TrackUtils, then confirms with an
 * info Crouton.
 */
package com.ixvivio.bpcommon.util;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class UseAsRingtoneAction implements MenuAction {
    @Override
    public final void execute(FragmentActivity fragmentactivity, Object obj)
    {
        Track track = (Track)obj;
        // The track's id is widened from its field type to long before being passed.
        TrackUtils.setRingtone((Context) fragmentactivity, (long) track.id);
        // Cancelling pending Croutons first keeps the confirmation from waiting behind earlier
        // ones; its text formats the set-as-ringtone string with the track title.
        Crouton.cancelAllCroutons();
        Crouton.makeText(fragmentactivity, fragmentactivity.getString(R.string.X_set_as_ringtone, new Object[] {
            track.title
        }), Style.INFO).show();
    }

    @Override
    public final int getTitleRes()
    {
        return R.string.Use_as_Ringtone;
    }
}
