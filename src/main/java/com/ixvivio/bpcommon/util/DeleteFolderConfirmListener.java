/*
 * Positive button of the folder-delete confirmation: it deletes the folder's directory recursively
 * and reports success or failure with a crouton. Whatever the outcome, it then clears the library
 * caches, refreshes the activity and cancels the dialog.
 */
package com.ixvivio.bpcommon.util;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.model.Folder;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;

final class DeleteFolderConfirmListener implements DialogInterface.OnClickListener {

	final Folder folderItem;
	final FragmentActivity activity;

	DeleteFolderConfirmListener(Folder folder, FragmentActivity activity) {
		this.folderItem = folder;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			File folder = folderItem.getFile();
			// A path that is not an existing directory, such as a plain file or a folder already
			// removed, is reported as a failure and nothing is deleted.
			if (folder.isDirectory()) {
				boolean deleted = DialogHelper.deleteRecursively(folder);
				if (deleted) {
					Crouton.cancelAllCroutons();
					Crouton.makeText(
							activity,
							activity.getString(R.string.X_Deleted,
									folderItem.title), Style.INFO).show();
					NavigationHelper.refreshActivity(activity);
				} else {
					new StringBuilder("Failed to delete: ").append(folder);
					Crouton.cancelAllCroutons();
					Crouton.makeText(activity, R.string.Failed_to_Delete,
							Style.ALERT).show();
				}
			} else {
				Crouton.cancelAllCroutons();
				Crouton.makeText(activity, R.string.Failed_to_Delete,
						Style.ALERT).show();
			}
		} catch (Exception e) {
			// An exception from getFile or from the delete is logged and shown with the same
			// failure message.
			AppUtils.logException(e);
			Crouton.cancelAllCroutons();
			Crouton.makeText(activity, R.string.Failed_to_Delete, Style.ALERT)
					.show();
		}
		// Runs after every branch, so cached track lists are rebuilt even after a partial or
		// failed delete.
		TrackUtils.clearAllLibraryCaches();
		NavigationHelper.refreshActivity(activity);
		dialog.cancel();
	}
}
