/*
 * Menu action that casts the state to Track and starts it through TrackUtils.playTrack. It then
 * opens Now Playing if that is enabled. Its title is the Play string.
 */
package com.ixvivio.bpcommon.util;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

final class PlayAction3 implements MenuAction {

    @Override
    public final void execute(FragmentActivity activity, Object state) {
        Track item = (Track) state;
        TrackUtils.playTrack(item, (Context) activity);
        AppUtils.openNowPlayingIfEnabled(activity);
    }

    @Override
    public final int getTitleRes() {
        return R.string.Play;
    }
}
