/*
 * Handles the confirm button of an album-cover delete dialog: it removes the cover art for the
 * stored album and reports the outcome with a crouton. On success it also marks the activity
 * result as OK and refreshes the activity.
 */
package com.ixvivio.bpcommon.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixvivio.bpcommon.model.Album;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class AlbumCoverDeleteListener implements DialogInterface.OnClickListener {
	final Album item;
	final Activity activity;
	
	AlbumCoverDeleteListener(Album item, Activity activity) {
		this.item = item;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		boolean deleted = AlbumArtUtils.deleteAlbumArt(item, activity, true);
		if (deleted) {
			Crouton.cancelAllCroutons();
			Crouton.makeText(activity, R.string.album_cover_deleted, Style.INFO).show();
			activity.setResult(Activity.RESULT_OK);
			NavigationHelper.refreshActivity(activity);
		} else {
			Crouton.cancelAllCroutons();
			Crouton.makeText(activity, R.string.album_cover_delete_failed, Style.ALERT).show();
		}
		// The dialog is cancelled on both paths, so it closes whether or not the delete worked.
		dialog.cancel();

	}
}
