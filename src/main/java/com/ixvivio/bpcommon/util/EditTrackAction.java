/*
 * Menu action that opens the tag editor for an Album, labelled Edit.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ms.pluto.player.R;

final class EditTrackAction implements MenuAction {
    @Override
    public final void execute(FragmentActivity fragmentactivity, Object obj)
    {
        // An argument that is not an Album, or an Album that is not a MediaItem, throws
        // ClassCastException.
        DialogHelper.showTagEditor((MediaItem)(Album)obj, fragmentactivity);
    }

    @Override
    public final int getTitleRes()
    {
        return R.string.Edit;
    }
}
