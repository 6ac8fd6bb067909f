/*
 * Dispatches a playlist context-menu choice by index: 0 plays and may open Now Playing; 1 and 2
 * enqueue last or first with an info crouton; 3 and 4 open the delete and rename dialogs; 5 opens
 * the add-to-playlist dialog; 6 exports; 7 adds the tracks to favorites. Any other index does
 * nothing, and the dialog is not cancelled here.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Playlist;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class ItemActionListener implements DialogInterface.OnClickListener {
    final FragmentActivity activity;
    final Playlist playlist;

    ItemActionListener(FragmentActivity activity, Playlist playlist) {
        this.activity = activity;
        this.playlist = playlist;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which values are positions in the dialog's item list, so this chain and that list
        // must keep the same order.
        if (which == 0) {
            PlaylistUtils.playPlaylist(this.activity, this.playlist.id);
            AppUtils.openNowPlayingIfEnabled(this.activity);
        } else if (which == 1) {
            PlaylistUtils.enqueuePlaylistLast(this.activity, this.playlist.id);
            Crouton.cancelAllCroutons();
            Crouton.makeText(this.activity, this.activity.getString(R.string.X_Queued, this.playlist.title), Style.INFO).show();
        } else if (which == 2) {
            PlaylistUtils.enqueuePlaylistFirst(this.activity, this.playlist.id);
            Crouton.cancelAllCroutons();
            Crouton.makeText(this.activity, this.activity.getString(R.string.X_Queued, this.playlist.title), Style.INFO).show();
        } else if (which == 3) {
            DialogHelper.showDeletePlaylistDialog(this.playlist, this.activity);
        } else if (which == 4) {
            DialogHelper.showRenamePlaylistDialog(this.playlist, (Activity)this.activity);
        } else if (which == 5) {
            // Tracks are read at click time, so the dialog gets the playlist's current contents.
            DialogHelper.showAddToPlaylistDialog(PlaylistUtils.getPlaylistTracks(this.activity, this.playlist.id), this.activity, null);
        } else if (which == 6) {
            NavigationHelper.exportPlaylist(this.activity, this.playlist);
        }else if (which == 7) {
            PlaylistUtils.addToFavorites(PlaylistUtils.getPlaylistTracks(this.activity, this.playlist.id),this.activity, this.playlist);
        }

    }
}
