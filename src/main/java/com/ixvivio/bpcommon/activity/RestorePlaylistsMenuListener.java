/*
 * Shows the restore confirmation dialog. Yes starts the import through
 * RestorePlaylistsConfirmListener, which reaches the activity via this object, and No only closes
 * the dialog.
 */
package com.ixvivio.bpcommon.activity;

import android.view.MenuItem;

import com.ms.pluto.player.R;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            MainActivityBase

final class RestorePlaylistsMenuListener implements android.view.MenuItem.OnMenuItemClickListener
{

    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setTitle(R.string.Confirm);
        builder.setMessage(R.string.playlists_restore);
        builder.setPositiveButton(android.R.string.yes, new RestorePlaylistsConfirmListener(this));
        builder.setNegativeButton(android.R.string.no, new RestoreCancelListener(this));
        // Errors while showing the dialog are swallowed, and the click is still reported as
        // handled.
        try
        {
            builder.show();
        }
        catch(Exception exception) { }
        return true;
    }

    RestorePlaylistsMenuListener(MainActivityBase mainactivitybase)
    {
        activity = mainactivitybase;
        
    }

    final MainActivityBase activity;
}
