/*
 * Dispatches a click in a multi-track menu by row index to TrackUtils play and queue calls or to
 * DialogHelper follow-up dialogs; any other index does nothing.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

import java.util.List;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Menu for several tracks. The rows 0 to 4 are play, play next, queue, add to playlist and delete,
 * in the order showTracksMenu lists them.
 */
final class QueueMenuClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final List<Track> tracks;
    final ReloadListener listener;

    QueueMenuClickListener(Activity activity, List<Track> tracks, ReloadListener listener) {
        this.activity = activity;
        this.tracks = tracks;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Built on every click though only rows 1 and 2 use it; for three tracks it is "3 "
        // followed by the tracks_lowercase string.
        String tn = tracks.size() + " " + activity.getString(R.string.tracks_lowercase);
        if (which == 0) {
            // Now playing opens only when playTracks reports success.
            if (TrackUtils.playTracks(activity, tracks)) {
                AppUtils.openNowPlayingIfEnabled(activity);
            }
        } else if (which == 1) {
            // Rows 1 and 2 differ only in the TrackUtils call and show the same X_Queued message,
            // and only when that call returns true.
            if (TrackUtils.enqueueTracksLast(activity, tracks)) {
                Crouton.cancelAllCroutons();
                Crouton.makeText(activity, activity.getString(R.string.X_Queued, tn), Style.INFO).show();
            }
        } else if (which == 2) {
            if (TrackUtils.queueTracks(activity, tracks)) {
                Crouton.cancelAllCroutons();
                Crouton.makeText(activity, activity.getString(R.string.X_Queued, tn), Style.INFO).show();
            }
        } else if (which == 3) {
            // Rows 3 and 4 pass the listener on, so any reload comes from those dialogs' handlers.
            DialogHelper.showAddToPlaylistDialog(tracks, activity, listener);
        } else if (which == 4) {
            DialogHelper.showDeleteTracksDialog(tracks, activity, listener);
        }
    }
}
