/*
 * Asks for confirmation before empty playlists are deleted. Yes hands over to the confirm
 * listener, which reads this object's fragment, and No goes to a handler that does nothing.
 */
package com.ixvivio.bpcommon.activity;

import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.ms.pluto.player.R;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            MainActivityBase

final class DeleteEmptyPlaylistsMenuListener
    implements android.view.MenuItem.OnMenuItemClickListener
{

    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setTitle(R.string.Confirm);
        builder.setMessage(R.string.delete_empty_playlists);
        builder.setPositiveButton(android.R.string.yes, new DeleteEmptyPlaylistsConfirmListener(this));
        builder.setNegativeButton(android.R.string.no, new DeleteEmptyPlaylistsCancelListener(this));
        // An exception while showing the dialog is ignored, so the menu click then does nothing.
        try
        {
            builder.show();
        }
        catch(Exception exception) { }
        // The click is reported as handled on every path.
        return true;
    }

    DeleteEmptyPlaylistsMenuListener(MainActivityBase mainactivitybase, Fragment fragment1)
    {
        activity = mainactivitybase;
        
        fragment = fragment1;
    }

    final MainActivityBase activity;
    final Fragment fragment;
}
