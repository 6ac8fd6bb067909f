/*
 * Applies a name typed into the rename dialog. The text is trimmed and passed through
 * AppUtils.sanitizeFileName. That cleaned name is sent to PlaylistUtils and, on success, is
 * written into the shared Playlist object and shown in the crouton.
 */
package com.ixvivio.bpcommon.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.PlaylistUtils;

import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class RenamePlaylistClickListener implements DialogInterface.OnClickListener {
    final PlaylistFragment fragment;
    final EditText nameEditText;
    final Playlist playlist;
    final Activity activity;

    RenamePlaylistClickListener(PlaylistFragment fragment, EditText nameEditText, Playlist playlist1, Activity activity1) {
        this.fragment = fragment;
        this.nameEditText = nameEditText;
        playlist = playlist1;
        activity = activity1;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Trimming runs before sanitizing, so surrounding spaces are stripped before the name is
        // cleaned.
        String newName = AppUtils.sanitizeFileName(nameEditText.getText().toString().trim());
        boolean result = PlaylistUtils.renamePlaylist(newName, playlist, activity);

        if(result) {
            // Alert user
            Crouton.cancelAllCroutons();
            Crouton.makeText(activity, activity.getString(R.string.Playlist_Renamed_To_X, newName), Style.INFO).show();

            // The in-memory title changes only after renamePlaylist succeeds, and
            // notifyDataSetChanged then redraws the row from it; on failure the old title stays.
            playlist.title = newName;
            fragment.playlistAdapter.notifyDataSetChanged();
        } else {
            // Alert user
            Crouton.cancelAllCroutons();
            Crouton.makeText(activity, activity.getString(R.string.Playlist_Renaming_Failed), Style.ALERT).show();
        }

        // The dialog closes on both outcomes.
        dialog.cancel();
    }
}
