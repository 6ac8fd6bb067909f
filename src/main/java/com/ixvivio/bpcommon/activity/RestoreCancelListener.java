/*
 * No-op handler for the No button of the restore confirmation; pressing the button already closes
 * the dialog, so nothing else is done.
 */
package com.ixvivio.bpcommon.activity;

import android.content.DialogInterface;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            RestorePlaylistsMenuListener

final class RestoreCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }

    RestoreCancelListener(RestorePlaylistsMenuListener restoreplaylistsmenulistener)
    {
        parent = restoreplaylistsmenulistener;
        
    }

    final RestorePlaylistsMenuListener parent;
}
