/*
 * Confirms a playlist deletion through PlaylistUtils. On success it marks the playlist id -1,
 * shows an info crouton, sets the activity result and refreshes the activity; on failure it shows
 * an alert crouton. The dialog is cancelled in both cases.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixvivio.bpcommon.model.Playlist;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class DeletePlaylistListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final Playlist playlist;

    DeletePlaylistListener(Activity activity, Playlist playlist) {
        this.activity = activity;
        this.playlist = playlist;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (PlaylistUtils.deletePlaylist(this.activity, this.playlist)) {
            // After a successful delete the id becomes -1, the same value other lookups in this
            // package treat as no valid id.
            this.playlist.id = -1;
            // Croutons still showing are cleared first so the new message appears at once.
            Crouton.cancelAllCroutons();
            Crouton.makeText(this.activity, this.activity.getString(R.string.X_Deleted, this.playlist.title), Style.INFO).show();
            // -1 is the value of Activity.RESULT_OK.
            this.activity.setResult(-1);
            NavigationHelper.refreshActivity(this.activity);
        } else {
            Crouton.cancelAllCroutons();
            Crouton.makeText(this.activity, R.string.Failed_to_Delete, Style.ALERT).show();
        }

        dialog.cancel();
    }
}
