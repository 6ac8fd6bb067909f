/*
 * Menu action that opens the delete-music dialog for a category item, titled with the Delete
 * string.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.MediaCategory;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ms.pluto.player.R;

final class DeleteItemAction implements MenuAction {
    @Override
    public final void execute(FragmentActivity fragmentactivity, Object obj)
    {
        // The argument must be both a MediaCategory and a MediaItem, or the casts throw before the
        // dialog opens.
        DialogHelper.showDeleteMusicDialog((MediaItem)(MediaCategory)obj, (Activity)fragmentactivity);
    }

    @Override
    public final int getTitleRes()
    {
        return R.string.Delete;
    }
}
