/*
 * On confirmation of a playlist restore, shows an indeterminate progress dialog and starts
 * RestorePlaylistsTask, which stores the number of imported playlists in importedCount.
 */
package com.ixvivio.bpcommon.activity;

import android.content.DialogInterface;

import com.ms.pluto.player.R;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            RestorePlaylistsMenuListener

final class RestorePlaylistsConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        android.app.ProgressDialog progressdialog = new android.app.ProgressDialog(outer.activity);
        progressdialog.setIndeterminate(true);
        progressdialog.setMessage(outer.activity.getString(R.string.importing));
        progressdialog.setCanceledOnTouchOutside(false);
        // Outside touches cannot close the dialog, but Back can; the task keeps running and
        // cancels the dialog itself when it finishes.
        progressdialog.setCancelable(true);
        progressdialog.show();
        (new RestorePlaylistsTask(this, progressdialog)).execute(new Void[] {
            null
        });
    }

    RestorePlaylistsConfirmListener(RestorePlaylistsMenuListener restoreplaylistsmenulistener)
    {
        outer = restoreplaylistsmenulistener;
        
        importedCount = 0;
    }

    final RestorePlaylistsMenuListener outer;
    int importedCount;
}
