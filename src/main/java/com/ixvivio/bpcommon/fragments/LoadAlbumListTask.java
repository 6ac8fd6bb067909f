/*
 * Loads the recent tracks for AlbumsFragment2 off the main thread, then fills the fragment's
 * adapter and album header. Results travel through the albums and albumRows fields rather than
 * through the return value. doInBackground writes them, and onPostExecute, which AsyncTask runs
 * afterwards on the main thread, reads them.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dd.sdk.R;
import com.ixvivio.bpcommon.adapter.SongListAdapter;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.Typefaces;

import java.util.ArrayList;
import java.util.List;

final class LoadAlbumListTask extends AsyncTask {

    final AlbumsFragment2 fragment;
    private List<Track> albums;
    private List<Album> albumRows;

    LoadAlbumListTask(AlbumsFragment2 fragment) {
        super();
        this.fragment = fragment;

    }

    protected final Object doInBackground(Object... arg) {
        return loadInBackground();
    }

    protected final void onPostExecute(Object result) {

        try {
            // The fragment may have lost its activity or been detached during the load; in that
            // case nothing is updated.
            if (fragment.getActivity() == null || fragment.isDetached())
                return;

            // Creates and attaches an adapter if none exists, so setSongs below has a target.
            if (fragment.adapter == null) {
                fragment.adapter = new SongListAdapter(fragment.getActivity(), new ArrayList<Track>(0));
                fragment.listView.setAdapter(fragment.adapter);
            }

            fragment.adapter.setSongs(albums);
            // albumRows is null when no tracks were found, which makes showRecentAlbums hide the
            // header tiles.
            fragment.showRecentAlbums(albumRows);

            if (fragment.progressBar != null && !AppUtils.hasJellyBean) {
                Context context = fragment.getActivity();
                Animation AnimationDown = AnimationUtils
                        .loadAnimation(context, R.dimen.abc_edit_text_inset_bottom_material);
                fragment.progressBar.startAnimation(AnimationDown);
                fragment.progressBar.setVisibility(View.GONE);
            }

            // The shuffle row is only added when tracks exist, so an empty adapter means the query
            // returned nothing and the info text is shown.
            if (fragment.adapter.isEmpty()) {
                TextView infoText = (TextView) fragment.getView()
                        .findViewById(com.ms.pluto.player.R.id.tv_albums_info);
                if (infoText != null) {
                    infoText.setVisibility(View.VISIBLE);
                    infoText.setText(com.ms.pluto.player.R.string.No_Tracks_found);
                    Typeface font = Typefaces
                            .getRegularTypeface(fragment.getActivity());
                    infoText.setTypeface(font);
                }
            }
        } catch (NullPointerException ignored) {

        }
    }

    private Void loadInBackground() {

        try {
            FragmentActivity activity = fragment.getActivity();
            // Asks for 45 tracks normally and 300 once the footer has been tapped.
            albums = TrackUtils.getRecentTracks(activity,
                    AlbumsFragment2.moreDismissed ? 300 : 45);
            if (!AppUtils.isEmptyCollection(albums)) {
                // Putting the shuffle row first makes adapter position 0 the "play all" row that
                // AlbumsFragment2's click handlers expect.
                albums.add(0, Track.shuffleTrack);
                albumRows = AlbumLookup.getAlbumsForSongs(albums, activity);
            }

        } catch (Exception e) {
            // On failure the fields keep whatever was set before the error, so onPostExecute may
            // see null for either one.
            AppUtils.logException(e);
        }
        return null;
    }

}
