/*
 * Confirms deletion of one playlist chosen from the long-press options menu. It deletes the
 * playlist through PlaylistUtils. It removes the same Playlist object from the fragment's adapter
 * only when that call returns true, and it shows an info or alert crouton either way.
 */
package com.ixvivio.bpcommon.fragments;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.util.PlaylistUtils;

import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class DeletePlaylistClickListener implements DialogInterface.OnClickListener {
    final PlaylistFragment fragment;
    final Activity activity;
    final Playlist playlist;

    DeletePlaylistClickListener(PlaylistFragment fragment, Activity activity, Playlist playlist1) {
        this.fragment = fragment;
        this.activity = activity;
        playlist = playlist1;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean failed = PlaylistUtils.deletePlaylist(activity, playlist);
        // A true result from deletePlaylist takes the removal branch; a false result leaves the
        // adapter untouched and only reports the failure.
        if(failed) {
            fragment.playlistAdapter.removeItem(playlist);

            // Alert user
            Crouton.cancelAllCroutons();
            // The message is filled with the playlist's title, read from the object that was just
            // removed.
            Crouton.makeText(activity, activity.getString(R.string.X_Deleted, (Object[])new String[] { playlist.title }), Style.INFO).show();
        } else {
            // Alert user
            Crouton.cancelAllCroutons();
            Crouton.makeText(activity, R.string.Failed_to_Delete, Style.ALERT).show();
        }

        // The confirmation closes on both outcomes.
        dialog.cancel();
    }
}
