/*
 * Reads a snapshot of the play queue and the playing position for PlayQueueFragment off the main
 * thread, then loads it into the fragment's adapter. After the update it scrolls the list. If the
 * owner was just resumed, it jumps to the playing row; otherwise, with auto-scroll on, it calls
 * handleQueueChanged or scrolls smoothly. Both scroll runnables read this task's position field.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.Context;
import android.os.AsyncTask;

import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.TracksWithPosition;

import java.util.ArrayList;
import java.util.List;

final class LoadRecentAlbumsTask extends AsyncTask {

    private List<Track> albumList;
    /**
     * Index of the playing track in the snapshot; it stays 0 if no snapshot was taken.
     */
    int position;
    final PlayQueueFragment owner;
    
    LoadRecentAlbumsTask(PlayQueueFragment owner) {
        super();
        this.owner = owner;
        this.position = 0;
    }

    protected final void onPreExecute() {

    }

    protected final Object doInBackground(Object... arg) {
        return loadInBackground();
    }

    protected final void onProgressUpdate(Object... values) {

    }

    protected final void onPostExecute(Object result) {
        if(owner.getActivity() == null){
            // The owner Activity is gone, cant do anything
            
        } else {
            if(albumList == null)
                albumList = new ArrayList<>(0);
            
            owner.adapter.playingIndex = this.position;
            if(this.albumList == null)
                owner.adapter.items = new ArrayList<Track>(0);
            else
                owner.adapter.items = this.albumList;
            owner.adapter.notifyDataSetChanged();
            
            if(owner.resumed) {
                // The 50 ms delay gives the list time to take in the new items before scrolling.
                // Clearing resumed means only the first load after a resume jumps.
                owner.listView.postDelayed(new ScrollToSelectionRunnable(this), 50L);
                owner.resumed = false;
                
            } else if(owner.autoScroll) {

                if(owner.queueChanged) {
                    owner.handleQueueChanged();
                } else {
                    owner.listView.postDelayed(new SmoothScrollRunnable(this), 50L);
                }
            }

        }
    }
    
    private Void loadInBackground() {
        final Context context;
        try {
            context = owner.getContext();
        } catch (NullPointerException e) {
            // Without a context no snapshot is read, so onPostExecute shows an empty queue with
            // playing index 0.
            return null;
        }
        if (context == null)
            return null;

        TracksWithPosition twp = MusicController.getInstance().getPlaylistSnapshot(context);

        position = twp.position;
        albumList = twp.tracks;

        return null;
    }
    
}
