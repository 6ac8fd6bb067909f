/*
 * Menu action that casts the state to Track and passes it with the activity to
 * PlaylistUtils.removeFavorite, titled by Remove_From_Favorites.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

final class RemoveFavoriteAction implements MenuAction {

    @Override
    public final void execute(FragmentActivity activity, Object state) {
        Track item = (Track) state;
        PlaylistUtils.removeFavorite(item, activity);
    }

    @Override
    public final int getTitleRes() {
        return R.string.Remove_From_Favorites;
    }
}
