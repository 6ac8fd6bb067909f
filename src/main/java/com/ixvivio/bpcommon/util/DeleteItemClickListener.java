/*
 * Confirm handler that picks a TrackUtils delete method by the item's runtime type, shows one
 * crouton for the result, and refreshes the whole activity.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.MediaCategory;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.model.Track;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Deletes a track, an album, or the tracks of an artist after the user confirms, then reloads the
 * screen.
 */
final class DeleteItemClickListener implements DialogInterface.OnClickListener {
    final MediaItem item;
    final Activity activity;

    DeleteItemClickListener(MediaItem item, Activity activity) {
        this.item = item;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Stays false unless a delete call returns true, so an item of none of the three types, or
        // a delete that throws, is reported as failed.
        boolean deleted = false;
        try {
            // The first matching instanceof wins, so this order decides the delete when an item is
            // an instance of more than one type.
            if (item instanceof Track) {
                deleted = TrackUtils.deleteTrack((Track) item, activity);
            } else if (item instanceof Album) {
                deleted = TrackUtils.deleteAlbum((Album) item, activity);
            } else if (item instanceof MediaCategory) {
                deleted = TrackUtils.deleteItem((MediaCategory) item, activity);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        Crouton.cancelAllCroutons();
        if (deleted) {
            Crouton.makeText(activity, activity.getString(R.string.X_Deleted, item.title), Style.INFO).show();
        } else {
            Crouton.makeText(activity, R.string.Failed_to_Delete, Style.ALERT).show();
        }
        // Refresh runs on success and failure alike, before the dialog is cancelled.
        NavigationHelper.refreshActivity(activity);
        dialog.cancel();
    }
}
