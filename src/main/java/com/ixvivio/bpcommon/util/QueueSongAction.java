/*
 * Menu action that puts a Track at the front of the MusicController queue and confirms with a
 * Crouton, labelled Queue.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class QueueSongAction implements MenuAction
{
	public final void execute(final FragmentActivity activity, final Object obj)
	{
		final Track track = (Track)obj;
		MusicController.getInstance().insertTrackFront(track);
		// Pending Croutons are cancelled first; the message formats the queued string with the
		// track title.
		Crouton.cancelAllCroutons(); Crouton.makeText(activity, activity.getString(R.string.X_Queued, track.title), Style.INFO).show(); }

	@Override
	public final int getTitleRes()
	{
		return R.string.Queue;
	}
}
