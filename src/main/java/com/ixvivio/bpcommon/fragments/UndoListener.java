/*
 * Restores the track that the last queue swipe removed: on the Snackbar's undo tap it puts
 * pendingTrack back into the adapter at insertPosition and into MusicController's upcoming queue,
 * then notifies the controller that the track changed.
 */
package com.ixvivio.bpcommon.fragments;

import android.view.View;

import com.ixvivio.bpcommon.adapter.PlayQueueAdapter;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.MusicController;

final class UndoListener implements View.OnClickListener {
    final PlayQueueFragment fragment;

    UndoListener(PlayQueueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Nothing happens when no removal is pending or the fragment has no adapter yet.
        if (fragment.pendingTrack != null && fragment.adapter != null) {
            // Re-insert the saved track
            PlayQueueAdapter adapter = fragment.adapter;

            Track track = fragment.pendingTrack;
            int position = fragment.insertPosition;

            try {
                adapter.items.add(position, track);
                adapter.notifyDataSetChanged();
                // Back into the upcoming queue at its old place: appended as next, then moved down.
                MusicController.getInstance().appendTrackQuietly(track);
                // Converts the adapter row to a queue index; with playingIndex 3 and
                // insertPosition 6, the track moves from queue index 0 to 6 − 3 − 1 = 2.
                MusicController.getInstance().reorderQueue(0, position - adapter.playingIndex - 1);
            } catch (Exception e) {
                // Swallow.
            }
            // Runs even when the re-insert above threw, since its exception is swallowed.
            MusicController.getInstance().notifyTrackChanged(fragment.pendingTrack.id);
        }
    }
}
