/*
 * Handles the create dialog's positive button by saving a new playlist under the typed name and,
 * on success, rebuilding the playlist list. A new PlaylistAdapter replaces the fragment's field
 * and is attached to the list before loadPlaylists starts, so the list shows the fresh adapter
 * while the load runs. Other listeners reach the adapter through the fragment field, so they see
 * the replacement.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ixvivio.bpcommon.adapter.PlaylistAdapter;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.PlaylistUtils;

import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class CreatePlaylistClickListener implements DialogInterface.OnClickListener {
    final PlaylistFragment fragment;
    final EditText nameEditText;

    CreatePlaylistClickListener(PlaylistFragment fragment, EditText nameEditText1) {
        this.fragment = fragment;
        nameEditText = nameEditText1;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The name is read before the activity check and passed to savePlaylist exactly as typed,
        // without trimming or sanitizing.
        String name = nameEditText.getText().toString();
        if(fragment.getActivity() == null) {
            return;
        }

        boolean result = PlaylistUtils.savePlaylist(name, null, fragment.getActivity());
        if(result) {
            // Alert user
            Crouton.cancelAllCroutons();
            // cancelAllCroutons runs first so that this confirmation replaces any message still on
            // screen.
            Crouton.makeText(fragment.getActivity(), fragment.getString(R.string.X_Created, (Object[])new String[] { name }), Style.INFO).show();

            // Reload
            ProgressBar spinner = (ProgressBar) fragment.getActivity().findViewById(R.id.progress_playlistloading);
            // The spinner is shown here only before Jelly Bean; onActivityCreated hides it on
            // Jelly Bean and later.
            if(!AppUtils.hasJellyBean) {
                spinner.setVisibility(View.VISIBLE);
            }
            fragment.playlistAdapter = new PlaylistAdapter(fragment.getActivity());
            ListView playlistListView = (ListView)fragment.getActivity().findViewById(R.id.list_playlist);
            playlistListView.setAdapter(fragment.playlistAdapter);
            fragment.loadPlaylists();
        } else {
            // Alert user
            Crouton.cancelAllCroutons();
            Crouton.makeText(fragment.getActivity(), R.string.Playlist_Creating_Failed, Style.ALERT).show();
        }

        // The dialog is cancelled on both paths, including after a failed save.
        dialog.cancel();
    }
}
