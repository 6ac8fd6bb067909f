/*
 * Menu action that opens the delete-music dialog for an Album, labelled Delete.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ms.pluto.player.R;

final class DeleteTrackAction implements MenuAction {
    @Override
    public final void execute(FragmentActivity fragmentactivity, Object obj)
    {
        // The argument must be an Album that is also a MediaItem, or the casts throw.
        DialogHelper.showDeleteMusicDialog((MediaItem)(Album)obj, (Activity)fragmentactivity);
    }

    @Override
    public final int getTitleRes()
    {
        return R.string.Delete;
    }
}
