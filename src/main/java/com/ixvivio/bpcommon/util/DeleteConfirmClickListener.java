/*
 * Confirm handler for deleting a list of tracks: runs TrackUtils.deleteTrackList, shows a success
 * crouton naming title or a failure alert, then reloads and closes the dialog.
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
 * Deletes the tracks after the user confirms, then tells the listener to reload. title names the
 * tracks in the message, e.g. "3 tracks".
 */
final class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
    final List<Track> tracks;
    final Activity activity;
    final String title;
    final ReloadListener listener;

    DeleteConfirmClickListener(List<Track> tracks, Activity activity, String title,
            ReloadListener listener) {
        this.tracks = tracks;
        this.activity = activity;
        this.title = title;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // title fills the X_Deleted format only on success; failure shows a fixed message.
            if (TrackUtils.deleteTrackList(tracks, activity)) {
                Crouton.cancelAllCroutons();
                Crouton.makeText(activity, activity.getString(R.string.X_Deleted, title), Style.INFO).show();
            } else {
                Crouton.cancelAllCroutons();
                Crouton.makeText(activity, R.string.Failed_to_Delete, Style.ALERT).show();
            }
        } catch (Exception e) {
            // An exception is logged and reported like a false result, so the click still goes on
            // to reload and close.
            AppUtils.logException(e);
            Crouton.cancelAllCroutons();
            Crouton.makeText(activity, R.string.Failed_to_Delete, Style.ALERT).show();
        }
        // Unlike CreatePlaylistClickListener, reload runs after success, failure and exception
        // alike; a null listener is skipped.
        if (listener != null) {
            listener.onReload();
        }
        dialog.cancel();
    }
}
