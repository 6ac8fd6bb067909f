/*
 * Menu action that shows a cancelable dialog titled with the album name, holding the album's
 * embedded cover image or, when none is found, a text message.
 */
package com.ixvivio.bpcommon.util;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.ixvivio.bpcommon.model.Album;
import com.ms.pluto.player.R;

final class ShowAlbumCoverAction implements MenuAction {
    @Override
    public final void execute(FragmentActivity fragmentactivity, Object obj)
    {
        Album album = (Album)obj;
        AlertDialog.Builder builder = new AlertDialog.Builder(fragmentactivity);
        builder.setTitle(album.title);
        // A null result selects the message branch instead of building an ImageView.
        Bitmap bitmap = AlbumArtUtils.getEmbeddedAlbumArt(album, fragmentactivity);
        if (bitmap != null)
        {
            ImageView imageview = new ImageView(fragmentactivity);
            imageview.setImageBitmap(bitmap);
            builder.setView(imageview);
        } else
        {
            builder.setMessage("No embedded cover found.");
        }
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.ok, null);
        try
        {
            // Any Exception thrown while showing is swallowed, so the dialog simply does not
            // appear.
            builder.show();
        }
        catch (Exception exception) { }
    }

    @Override
    public final int getTitleRes()
    {
        return R.string.album_cover;
    }
}
