/*
 * No-op handler for the No button of the export confirmation; pressing the button already closes
 * the dialog, so nothing else happens.
 */
package com.ixvivio.bpcommon.activity;

import android.content.DialogInterface;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            ExportPlaylistsMenuListener

final class ExportCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }

    ExportCancelListener(ExportPlaylistsMenuListener exportplaylistsmenulistener)
    {
        parent = exportplaylistsmenulistener;
        
    }

    final ExportPlaylistsMenuListener parent;
}
