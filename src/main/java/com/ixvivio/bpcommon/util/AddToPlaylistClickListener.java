/*
 * Handles a tap in the add-to-playlist dialog for several tracks. The first row hands the same
 * tracks and listener to the create-playlist dialog. Any other row adds the tracks to an existing
 * playlist through PlaylistUtils and shows the outcome in a crouton. The optional ReloadListener
 * is told only after a successful add.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

import java.util.List;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Playlist picker for several tracks. Row 0 creates a new playlist; row n adds the tracks to
 * lists.get(n - 1).
 */
final class AddToPlaylistClickListener implements DialogInterface.OnClickListener {
    final List<Track> tracks;
    final Activity activity;
    final ReloadListener listener;
    final List<Playlist> lists;

    AddToPlaylistClickListener(List<Track> tracks, Activity activity, ReloadListener listener,
            List<Playlist> lists) {
        this.tracks = tracks;
        this.activity = activity;
        this.listener = listener;
        this.lists = lists;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            DialogHelper.showCreatePlaylistDialog(tracks, activity, listener, null);
            return;
        }
        // Rows are shifted by one because of the create row, so which 3 picks lists.get(2).
        Playlist playlist = lists.get(which - 1);
        if (PlaylistUtils.addTracksToPlaylist(activity, tracks, playlist)) {
            // The message counts the whole list passed in, for example "5 tracks" for five tracks.
            String tn = tracks.size() + " " + activity.getString(R.string.tracks_lowercase);
            // Earlier croutons are dropped so this result shows at once instead of waiting in the
            // queue.
            Crouton.cancelAllCroutons();
            Crouton.makeText(activity, activity.getString(R.string.X_Added, tn), CroutonStyles.QUICKADD).show();
            if (listener != null) {
                listener.onReload();
            }
        } else {
            Crouton.cancelAllCroutons();
            Crouton.makeText(activity, R.string.Error_unknown, Style.ALERT).show();
        }
    }
}
