/*
 * Renames a playlist from dialog input. The trimmed, sanitized text is passed to
 * PlaylistUtils.renamePlaylist. On success it shows a crouton, updates the in-memory title,
 * refreshes the activity and sets result -1; on failure it shows an alert crouton.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.ixvivio.bpcommon.model.Playlist;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class RenamePlaylistListener implements DialogInterface.OnClickListener {
    final EditText nameInput;
    final Playlist playlist;
    final Activity activity;

    RenamePlaylistListener(EditText nameInput, Playlist playlist, Activity activity) {
        this.nameInput = nameInput;
        this.playlist = playlist;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Example: "  My Mix  " is trimmed to "My Mix" before sanitizeFileName sees it.
        String newName = AppUtils.sanitizeFileName(this.nameInput.getText().toString().trim());
        if (PlaylistUtils.renamePlaylist(newName, this.playlist, this.activity)) {
            Crouton.cancelAllCroutons();
            Crouton.makeText(this.activity, this.activity.getString(R.string.Playlist_Renamed_To_X, newName), Style.INFO).show();
            // The title changes only after the rename succeeded, so a failed rename leaves the old
            // title in place.
            this.playlist.title = newName;
            NavigationHelper.refreshActivity(this.activity);
            this.activity.setResult(-1);
        } else {
            Crouton.makeText(this.activity, this.activity.getString(R.string.Playlist_Renaming_Failed), Style.ALERT).show();
        }

    }
}
