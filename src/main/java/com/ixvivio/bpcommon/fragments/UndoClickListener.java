/*
 * Undo action for the snackbar shown by FavoritesFragment.remove. It reinserts the last removed
 * track into the favorites playlist at its saved play order. Only if that works does it put the
 * track back into the adapter at its old row and announce the track change.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.View;

import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.PlaylistUtils;

final class UndoClickListener implements View.OnClickListener {
    final FavoritesFragment favorites;

    UndoClickListener(FavoritesFragment fragment) {
        favorites = fragment;
    }

    @Override
    public void onClick(View v) {
        // Does nothing until a snackbar removal has stored an undo track, or when there is no
        // adapter.
        if(favorites.undoTrack != null && favorites.adapter != null) {
            Playlist playlist = PlaylistUtils.getFavoritesPlaylist(favorites.getActivity());
            // undoIndex is the play order in the store, and undoPosition is the adapter row, which
            // counts the shuffle entry at row 0.
            if(PlaylistUtils.insertTrackAt(favorites.getActivity(), favorites.undoTrack, playlist, favorites.undoIndex)) {
                favorites.adapter.insertSong(favorites.undoTrack, favorites.undoPosition);
                MusicController.getInstance().notifyTrackChanged(favorites.undoTrack.id);
            }
        }
    }
}
