/*
 * Asks before duplicate playlists are removed. OK hands over to the confirm listener, which
 * reaches the activity through this object, and Cancel goes to a handler that does nothing.
 */
package com.ixvivio.bpcommon.activity;

import android.view.MenuItem;

import com.ms.pluto.player.R;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            MainActivityBase

final class RemoveDuplicatesMenuListener implements android.view.MenuItem.OnMenuItemClickListener
{

    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setTitle(R.string.Confirm);
        builder.setMessage(R.string.remove_duplicate_playlists_summary);
        builder.setPositiveButton(android.R.string.ok, new RemoveDuplicatesConfirmListener(this));
        builder.setNegativeButton(android.R.string.cancel, new RemoveDuplicatesCancelListener(this));
        // A failure to show the dialog is ignored, and the click still counts as handled.
        try
        {
            builder.show();
        }
        catch(Exception exception) { }
        return true;
    }

    RemoveDuplicatesMenuListener(MainActivityBase mainactivitybase)
    {
        activity = mainactivitybase;
        
    }

    final MainActivityBase activity;
}
