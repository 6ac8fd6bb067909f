/*
 * No-op handler for the OK button of the export result dialog; pressing the button closes the
 * dialog, so no further work is done.
 */
package com.ixvivio.bpcommon.activity;

import android.content.DialogInterface;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            ExportPlaylistsConfirmListener

final class ExportResultOkListener
    implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }

    ExportResultOkListener(ExportPlaylistsConfirmListener exportplaylistsconfirmlistener)
    {
        parent = exportplaylistsconfirmlistener;
        
    }

    final ExportPlaylistsConfirmListener parent;
}
