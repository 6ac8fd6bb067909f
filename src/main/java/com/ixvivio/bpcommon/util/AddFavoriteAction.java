/*
 * Menu action that casts the state to Track and passes it with the activity to
 * PlaylistUtils.addTrackToFavorites, titled by the Add_To_Favorites string.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

final class AddFavoriteAction implements MenuAction {

    @Override
    public final void execute(FragmentActivity activity, Object state) {
        Track item = (Track) state;
        PlaylistUtils.addTrackToFavorites(item, activity);
    }

    @Override
    public final int getTitleRes() {
        return R.string.Add_To_Favorites;
    }
}
