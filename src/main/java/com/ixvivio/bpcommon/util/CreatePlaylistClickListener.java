/*
 * Confirm handler for a name-entry dialog: reads the typed name, passes it with the stored tracks
 * to PlaylistUtils.savePlaylist, and shows a crouton for the outcome.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

import java.util.List;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Positive button of the create playlist dialog: saves a playlist with the typed name holding the
 * tracks, then tells the listener to reload.
 */
final class CreatePlaylistClickListener implements DialogInterface.OnClickListener {
    final EditText nameText;
    final Activity activity;
    final List<Track> tracks;
    final ReloadListener listener;

    CreatePlaylistClickListener(EditText nameText, Activity activity, List<Track> tracks,
            ReloadListener listener) {
        this.nameText = nameText;
        this.activity = activity;
        this.tracks = tracks;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The text is used as typed, untrimmed; whether an empty or duplicate name is accepted is
        // up to savePlaylist.
        String name = nameText.getText().toString();
        if (PlaylistUtils.savePlaylist(name, tracks, activity)) {
            // Clearing queued croutons first makes the new message show at once instead of after
            // older ones.
            Crouton.cancelAllCroutons();
            Crouton.makeText(activity, activity.getString(R.string.X_Created, name), Style.INFO).show();
            // The listener may be null, and reload happens only on success.
            if (listener != null) {
                listener.onReload();
            }
        } else {
            Crouton.cancelAllCroutons();
            Crouton.makeText(activity, R.string.Playlist_Creating_Failed, Style.ALERT).show();
        }
        // Cancelled on both outcomes, so a failed save closes the dialog too.
        dialog.cancel();
    }
}
