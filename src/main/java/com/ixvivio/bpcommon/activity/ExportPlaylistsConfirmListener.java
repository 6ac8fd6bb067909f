/*
 * After the export is confirmed, rewrites the playlist files through PlaylistUtils and then shows
 * a result dialog with the count and the target directory.
 */
package com.ixvivio.bpcommon.activity;

import android.content.DialogInterface;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.PlaylistUtils;
import com.ms.pluto.player.R;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            ExportPlaylistsMenuListener

final class ExportPlaylistsConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // refreshM3uFiles runs on the calling UI thread, and its return value is the count shown
        // in the message.
        int j = PlaylistUtils.refreshM3uFiles(parent.activity);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(parent.activity);
        builder.setTitle(R.string.export_all_playlists);
        String s = AppUtils.getPlaylistsDirectory();
        // A null directory is replaced by the unknown-error text; e.g. 3 exported files give the
        // formatted count, a blank line, then the directory.
        if(s == null)
            s = parent.activity.getString(R.string.Error_unknown);
        builder.setMessage(parent.activity.getString(R.string.X_playlists_exported, new Object[] {
            String.valueOf(j)
        }) + "\n\n" + s);
        builder.setPositiveButton(android.R.string.ok, new ExportResultOkListener(this));
        try
        {
            builder.show();
        }
        catch(Exception exception) { }
    }

    ExportPlaylistsConfirmListener(ExportPlaylistsMenuListener exportplaylistsmenulistener)
    {
        parent = exportplaylistsmenulistener;
        
    }

    final ExportPlaylistsMenuListener parent;
}
