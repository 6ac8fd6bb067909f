/*
 * Fills an empty player queue with the whole library and starts at a random track. The library is
 * read in doInBackground. Only if that succeeds does onPostExecute, on the main thread, ask the
 * player to prepare the track. A queue that is not empty, a missing library or any exception
 * leaves shuffled false, so nothing is prepared.
 */
package com.ixvivio.bpcommon;

import android.os.AsyncTask;

import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.ItemIndex2;
import com.ixvivio.bpcommon.util.MusicController;

import java.util.Random;

final class ShuffleTask extends AsyncTask<Object, Object, Object> {
    final PlaybackService service;
    boolean shuffled = false;

    ShuffleTask(PlaybackService service) {
        this.service = service;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        try {
            MusicController player = MusicController.getInstance();
            // A queue that already has tracks is never overwritten by this task.
            if(!player.isQueueEmpty()){
                return null;
            }
            ItemIndex2 library = TrackUtils.getLibrary(service);
            if(library == null || library.entries == null){
                return null;
            }
            Track[] queue = library.entries;
            for (int i = queue.length - 1; i >= 0; --i) {
                player.appendTrackQuietly(queue[i]);
            }
            // nextInt(length) picks 0 to length-1; an empty entries array makes it throw, and the
            // catch logs that with shuffled still false.
            player.skipQueueForward(new Random().nextInt(queue.length));
            shuffled = true;
        } catch (Throwable t){
            AppUtils.logException(t);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result){
        if(shuffled){
            MusicController.getInstance().prepareTrack(true);
        }
        super.onPostExecute(result);
    }
}
