/*
 * No-op handler for the No button of the delete-empty-playlists confirmation; pressing the button
 * already closes the dialog, so nothing else is done.
 */
package com.ixvivio.bpcommon.activity;

import android.content.DialogInterface;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            DeleteEmptyPlaylistsMenuListener

final class DeleteEmptyPlaylistsCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }

    DeleteEmptyPlaylistsCancelListener(DeleteEmptyPlaylistsMenuListener deleteemptyplaylistsmenulistener)
    {
        parent = deleteemptyplaylistsmenulistener;
        
    }

    final DeleteEmptyPlaylistsMenuListener parent;
}
