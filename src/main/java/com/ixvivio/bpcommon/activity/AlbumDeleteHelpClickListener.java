/*
 * Shows a cancelable help dialog that explains how album covers are deleted, with a single OK
 * button.
 */
package com.ixvivio.bpcommon.activity;

import android.app.AlertDialog;
import android.view.View;

import com.ms.pluto.player.R;

// Referenced classes of package com.ixvivio.bpcommon.activity:
//            AlbumArtActivity

final class AlbumDeleteHelpClickListener
    implements android.view.View.OnClickListener
{

    public final void onClick(View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.Album_Covers_manually_delete);
        builder.setMessage("Select album to delete the Album cover. BlackPlayer will try to remove the file.\nIn some cases the image file cannot be deleted (usually the file is in the same folder as the album) and must be deleted with a file manager. \nThe Artwork ID3 tag will also be deleted from the Album tracks.");
        builder.setCancelable(true);
        // A null listener means the OK button only closes the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        // An exception thrown while showing the dialog is swallowed, so the click then has no
        // visible effect.
        try
        {
            builder.show();
        }
        catch(Exception exception) { }
    }

    AlbumDeleteHelpClickListener(AlbumArtActivity albumartactivity)
    {
        activity = albumartactivity;
        
    }

    final AlbumArtActivity activity;
}
