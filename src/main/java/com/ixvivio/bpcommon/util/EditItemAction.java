/*
 * Menu action that opens the tag editor for a category item, labelled Edit.
 */
package com.ixvivio.bpcommon.util;

import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.MediaCategory;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ms.pluto.player.R;

final class EditItemAction implements MenuAction {
    @Override
    public final void execute(FragmentActivity fragmentactivity, Object obj)
    {
        // The argument must be both a MediaCategory and a MediaItem, or the casts throw before the
        // editor opens.
        DialogHelper.showTagEditor((MediaItem)(MediaCategory)obj, fragmentactivity);
    }

    @Override
    public final int getTitleRes()
    {
        return R.string.Edit;
    }
}
