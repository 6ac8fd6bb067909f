/*
 * No-op handler for the OK button of the restore result dialog; pressing the button closes the
 * dialog, so nothing further happens.
 */
package com.ixvivio.bpcommon.activity;

import android.content.DialogInterface;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            RestorePlaylistsTask

final class RestoreResultOkListener
    implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }

    RestoreResultOkListener(RestorePlaylistsTask restoreplayliststask)
    {
        task = restoreplayliststask;
        
    }

    final RestorePlaylistsTask task;
}
