/*
 * Deletes every playlist selected in the multi-choice action mode once the user confirms. Each
 * Playlist is deleted separately. Only those whose delete returns true leave the adapter and count
 * toward the total in the crouton. The action mode is then finished, which runs
 * PlaylistMultiChoiceListener.onDestroyActionMode and clears the selection.
 */
package com.ixvivio.bpcommon.fragments;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.util.PlaylistUtils;

import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Iterator;
import java.util.List;

final class DeletePlaylistsClickListener implements DialogInterface.OnClickListener {
    final PlaylistFragment fragment;
    final List playlists;
    final Activity activity;

    DeletePlaylistsClickListener(PlaylistFragment fragment, List list, Activity activity1) {
        this.fragment = fragment;
        playlists = list;
        activity = activity1;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int deleted = 0;
        Iterator iterator = playlists.iterator();
        // The loop stops when the iterator runs out, so an empty list reports a count of 0.
        // Example: with three playlists selected and one failed delete, two rows are removed and
        // the message shows 2.
        do {
            if(!iterator.hasNext()) {
                break;
            }
            Playlist playlist = (Playlist)iterator.next();
            if(PlaylistUtils.deletePlaylist(activity, playlist)) {
                fragment.playlistAdapter.removeItem(playlist);
                ++deleted;
            }
        } while(true);
        // Unlike the single-playlist delete, no cancelAllCroutons call comes before this message.
        Crouton.makeText(activity, activity.getString(R.string.X_Deleted, (Object[])new String[] { String.valueOf(deleted) }), Style.INFO).show();
        // actionMode may already be null if the mode ended while the dialog was open, hence the
        // check.
        if(fragment.actionMode != null) {
            fragment.actionMode.finish();
        }

        dialog.cancel();
    }
}
