/*
 * Imports playlist files in the background for RestorePlaylistsConfirmListener. Then, on the UI
 * thread, it closes the progress dialog, refreshes the UI if anything was imported, and shows a
 * result dialog with the count and the directory. The count passes from doInBackground to
 * onPostExecute through the listener's importedCount field.
 */
package com.ixvivio.bpcommon.activity;

import android.app.ProgressDialog;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.MusicController;
import com.ixvivio.bpcommon.util.PlaylistUtils;
import com.ms.pluto.player.R;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            RestorePlaylistsConfirmListener

final class RestorePlaylistsTask extends android.os.AsyncTask
{

    protected final Object doInBackground(Object aobj[])
    {
        parent.importedCount = PlaylistUtils.importM3uFiles(parent.outer.activity);
        return null;
    }

    protected final void onPostExecute(Object obj)
    {
        try
        {
            // Errors from cancelling the dialog are ignored, so the result is still reported.
            dialog.cancel();
        }
        catch(Throwable throwable) { }
        // A count of 0 skips both the UI reload and the track-changed notification; e.g. 4
        // imported playlists trigger both.
        if(parent.importedCount != 0)
        {
            parent.outer.activity.reloadUI();
            MusicController.getInstance().notifyTrackChanged(-1);
        }
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(parent.outer.activity);
        builder.setTitle(R.string.playlists_restore);
        String s = AppUtils.getPlaylistsDirectory();
        // A null directory is shown as the unknown-error text.
        if(s == null)
            s = parent.outer.activity.getString(R.string.Error_unknown);
        builder.setMessage(parent.outer.activity.getString(R.string.X_playlists_imported, new Object[] {
            String.valueOf(parent.importedCount)
        }) + "\n\n" + s);
        builder.setPositiveButton(android.R.string.ok, new RestoreResultOkListener(this));
        try
        {
            builder.show();
        }
        catch(Exception exception) { }
    }

    RestorePlaylistsTask(RestorePlaylistsConfirmListener restoreplaylistsconfirmlistener, android.app.ProgressDialog progressdialog)
    {
        super();
        parent = restoreplaylistsconfirmlistener;
        dialog = progressdialog;
    }

    final ProgressDialog dialog;
    final RestorePlaylistsConfirmListener parent;
}
