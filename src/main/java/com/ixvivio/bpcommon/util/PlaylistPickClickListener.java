/*
 * Handles a row click in a playlist picker for one track: the first row opens the create-playlist
 * dialog, any other appends to a stored playlist and reports the result.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

import java.util.ArrayList;
import java.util.List;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Playlist picker for one track. Row 0 creates a new playlist with the track; row n appends it to
 * lists.get(n - 1).
 */
final class PlaylistPickClickListener implements DialogInterface.OnClickListener {
    final Track track;
    final Activity activity;
    final List<Playlist> lists;

    PlaylistPickClickListener(Track track, Activity activity, List<Playlist> lists) {
        this.track = track;
        this.activity = activity;
        this.lists = lists;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            // The create dialog takes a list, so the track is wrapped in a one-element one; the
            // return skips the crouton.
            List<Track> tracks = new ArrayList<Track>(1);
            tracks.add(track);
            DialogHelper.showCreatePlaylistDialog(tracks, activity, null, null);
            return;
        }
        // Subtracting one skips the create row, e.g. which = 3 picks lists.get(2), so lists must
        // follow the row order.
        Playlist playlist = lists.get(which - 1);
        if (PlaylistUtils.appendTrackToPlaylist(track, playlist, activity)) {
            Crouton.cancelAllCroutons();
            // Success uses the short green QUICKADD style.
            Crouton.makeText(activity, activity.getString(R.string.X_Added, track.title), CroutonStyles.QUICKADD).show();
        } else {
            Crouton.cancelAllCroutons();
            Crouton.makeText(activity, R.string.Error_unknown, Style.ALERT).show();
        }
    }
}
