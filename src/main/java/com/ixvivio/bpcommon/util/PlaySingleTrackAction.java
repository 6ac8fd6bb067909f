/*
 * Menu action that plays one Track right away and saves the queue state first.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

final class PlaySingleTrackAction implements MenuAction {

    @Override
    public final void execute(FragmentActivity activity, Object state) {
        Track item = (Track) state;

        // This runs before insertTrackFront, so the saved state is the queue as it was before this
        // track was added.
        MusicController.getInstance().saveQueueState();
        MusicController.getInstance().insertTrackFront(item);
        MusicController.getInstance().startPlayback();

        AppUtils.openNowPlayingIfEnabled(activity);
    }

    @Override
    public final int getTitleRes() {
        return R.string.Play_single_track;
    }
}
