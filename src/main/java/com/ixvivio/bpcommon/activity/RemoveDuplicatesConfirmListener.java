/*
 * On confirmation, removes duplicate playlists through PlaylistUtils, shows the number removed in
 * a long toast, and reloads the activity UI.
 */
package com.ixvivio.bpcommon.activity;

import android.content.DialogInterface;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.PlaylistUtils;
import com.ms.pluto.player.R;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            RemoveDuplicatesMenuListener

final class RemoveDuplicatesConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The removal runs on the UI thread, and its return value (e.g. 2) fills the
        // X_duplicates_removed message.
        int j = PlaylistUtils.removeDuplicatePlaylists(parent.activity);
        AppUtils.showLongToastMessage(parent.activity, parent.activity.getString(R.string.X_duplicates_removed, new Object[] {
            String.valueOf(j)
        }));
        parent.activity.reloadUI();
    }

    RemoveDuplicatesConfirmListener(RemoveDuplicatesMenuListener removeduplicatesmenulistener)
    {
        parent = removeduplicatesmenulistener;
        
    }

    final RemoveDuplicatesMenuListener parent;
}
