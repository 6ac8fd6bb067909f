/*
 * Loads the favorites playlist off the main thread and hands it to FavoritesFragment's adapter,
 * then shows either the empty-state text or the footer rows. A non-empty result gets the shuffle
 * entry at index 0, which is why the fragment treats row 0 specially and subtracts one from a row
 * to get a playlist position.
 */
package com.ixvivio.bpcommon.fragments;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.ms.pluto.player.R;

import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.PlaylistUtils;
import com.ixvivio.bpcommon.util.Typefaces;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw AsyncTask whose parameters, progress and result go unused; the loaded list travels in the
 * tracks field from doInBackground to onPostExecute.
 */
final class FavoritesLoadTask extends AsyncTask {

    final FavoritesFragment favorites;
    private List tracks;

    FavoritesLoadTask(FavoritesFragment fragment) {
        favorites = fragment;
    }
    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Object doInBackground(Object... arg0) {
        final List<Track> tracks = PlaylistUtils.getFavorites(favorites.getActivity());
        // A null or empty result becomes an empty list with no shuffle entry, so onPostExecute
        // shows the empty state.
        if(tracks == null || tracks.isEmpty()) {
            this.tracks = new ArrayList(0);
            return null;
        }
        // Prepending moves every real track down one row: the first favorite ends up at row 1,
        // play position 0.
        tracks.add(0, Track.shuffleTrack);

        this.tracks = tracks;

        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {

    }

    @Override
    protected void onPostExecute(Object result) {
        // Stops when the fragment has lost its activity or its view, or is detached, because the
        // views below would not be usable.
        if(favorites.getActivity() == null || favorites.isDetached() || favorites.getView() == null) return;

        // Songs are set before the checks below, so an empty result also empties the list.
        favorites.adapter.setSongs(tracks);

        if(tracks == null || tracks.isEmpty()) {
            TextView emptyText = (TextView) favorites.getView().findViewById(R.id.tv_favorites_frag_info);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setTypeface(Typefaces.getRegularTypeface(favorites.getActivity()));
            favorites.addTracksFooter.setVisibility(View.INVISIBLE);
            favorites.exportFooter.setVisibility(View.INVISIBLE);
            favorites.removeDuplicatesFooter.setVisibility(View.INVISIBLE);
            favorites.sortFooter.setVisibility(View.INVISIBLE);
            if(favorites.showPlaylistFooter != null) favorites.showPlaylistFooter.setVisibility(View.INVISIBLE);
        } else {
            favorites.getView().findViewById(R.id.tv_favorites_frag_info).setVisibility(View.GONE);
            favorites.addTracksFooter.setVisibility(View.VISIBLE);
            favorites.exportFooter.setVisibility(View.VISIBLE);
            favorites.removeDuplicatesFooter.setVisibility(View.VISIBLE);
            favorites.sortFooter.setVisibility(View.VISIBLE);
            if(favorites.showPlaylistFooter != null) favorites.showPlaylistFooter.setVisibility(View.VISIBLE);

            // The saved scroll is applied once and the flag cleared, so only the load that asked
            // for it jumps; an empty result never restores.
            if(favorites.restoreScroll) {
	            favorites.restoreScroll = false;
	            favorites.listView.setSelectionFromTop(FavoritesFragment.savedPosition, FavoritesFragment.savedTop);
	        }
        }
    }
}
