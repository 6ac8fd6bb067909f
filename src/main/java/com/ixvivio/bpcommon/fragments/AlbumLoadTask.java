/*
 * Loads playlist data off the main thread and hands it to a PlaylistFragment. doInBackground reads
 * the playlist index from AudioLibraryDatabase when the custom audio library is enabled, otherwise
 * from PlaylistUtils, and stores it in albums. If the fragment is still attached, onPostExecute
 * then pushes that data into the playlist adapter, restores the fragment's saved scroll position
 * and offset, and shows the create footer.
 */
package com.ixvivio.bpcommon.fragments;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.CachedTrackData;
import com.ixvivio.bpcommon.util.PlaylistUtils;
import com.ms.pluto.player.R;

final class AlbumLoadTask extends AsyncTask<Object, Object, Object> {

    CachedTrackData albums;
    final PlaylistFragment fragment;

    AlbumLoadTask(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object... params) {

        if (AudioLibraryDatabase.isUseCustomAudioLib(fragment.getActivity())) {
            AudioLibraryDatabase db = AudioLibraryDatabase
                    .getInstance(fragment.getActivity());
            // With no database instance, albums stays null and onPostExecute keeps the adapter's
            // current data.
            if (db != null) {
                albums = db.loadPlaylistIndex();
            }
        } else {
            albums = PlaylistUtils.getPlaylists(fragment.getActivity());
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (fragment.getActivity() != null) {
            // A failed load leaves the adapter's current data unchanged.
            if (albums != null && albums.list != null) {
                if (fragment.playlistAdapter != null) {
                    fragment.playlistAdapter.setData(albums);
                    fragment.playlistListView.setSelectionFromTop(
                            PlaylistFragment.savedScrollPosition,
                            PlaylistFragment.savedScrollOffset);
                }
            }
            ProgressBar pb = (ProgressBar) fragment.getActivity()
                    .findViewById(R.id.progress_playlistloading);
            // The progress bar is hidden here only before Jelly Bean; on later versions this task
            // does not touch it.
            if (pb != null && !AppUtils.hasJellyBean) {
                pb.setVisibility(View.GONE);
            }

            // The footer is shown whether or not the load succeeded.
            fragment.createEmptyFooter.setVisibility(View.VISIBLE);
        }
    }

}
