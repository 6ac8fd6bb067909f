/*
 * Handles a folder context-menu choice by its position, from 0 to 6: play the folder, play it
 * next, queue it, add its songs to a playlist, make it the default folder, delete it after
 * confirmation, or add or remove it from the blacklist. Each choice clears any croutons already
 * showing before it reports its result. Deleting and enabling blacklisting hand off to further
 * dialogs built here, each with its own listeners.
 */
package com.ixvivio.bpcommon.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.ixvivio.bpcommon.database.BlacklistDatabase;
import com.ixvivio.bpcommon.model.Folder;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class FolderMenuClickListener implements DialogInterface.OnClickListener {
	
	final Folder folderItem;
	final FragmentActivity activity;
	/**
	 * Decides the blacklist action at position 6: true removes the folder's path, false adds it.
	 */
	final boolean removeFromBlacklist;
	
	FolderMenuClickListener(Folder folder, FragmentActivity activity,
			boolean removeFromBlacklist) {
		this.folderItem = folder;
		this.activity = activity;
		this.removeFromBlacklist = removeFromBlacklist;

	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Assigned and used only in the blacklist branch.
		Style style;
		// which is the position of the tapped row, so these branches must follow the order of the
		// menu items the caller shows.
		if (which == 0) {
			if (!MusicFolders.playFolder(folderItem.path, activity)) {
				Crouton.cancelAllCroutons();
				Crouton.makeText(activity, "Failed to Play folder", Style.ALERT)
						.show();
			} else {
				// The now-playing screen is considered only after playback has started.
				AppUtils.openNowPlayingIfEnabled(activity);
			}
		} else if (which == 1) {

			if (MusicFolders.playFolderNext(folderItem.path,
					activity)) {
				Crouton.cancelAllCroutons();
				Crouton.makeText(activity,
						activity.getString(R.string.X_Queued, folderItem.title),
						Style.INFO).show();
			} else {
				Crouton.cancelAllCroutons();
				Crouton.makeText(activity, "Failed to Queue folder",
						Style.ALERT).show();
			}
		} else if (which == 2) {
			if (MusicFolders.queueFolder(folderItem.path,
					activity)) {
				Crouton.cancelAllCroutons();
				Crouton.makeText(activity,
						activity.getString(R.string.X_Queued, folderItem.title),
						Style.INFO).show();
			} else {
				Crouton.cancelAllCroutons();
				Crouton.makeText(activity, "Failed to Queue folder",
						Style.ALERT).show();
			}
		} else if (which == 3) {
			// Collects the folder's songs and passes them to the add-to-playlist dialog.
			DialogHelper.showAddToPlaylistDialog(
					MusicFolders.getSongsInFolder(folderItem.path, activity),
					activity, null);
		} else if (which == 4) {
			boolean success = MusicFolders.setDefaultMusicFolder(
					folderItem.path, activity);
			if (success) {
				Crouton.cancelAllCroutons();
				Crouton.makeText(activity, R.string.default_folder_set,
						CroutonStyles.QUICKADD).show();
			} else {
				Crouton.cancelAllCroutons();
				Crouton.makeText(activity, "Failed to set Default folder",
						Style.ALERT).show();
			}
		} else if (which == 5) {
			// Ask for confirmation before deleting the folder
			if (activity != null) {
				if (folderItem == null) {
					Crouton.cancelAllCroutons();
					Crouton.showText(activity, R.string.Folder_not_found,
							Style.ALERT);
				} else {
					// This branch only builds and shows the confirmation; the folder is deleted
					// only by the positive button's listener.
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setIcon(com.dd.sdk.R.attr.subMenuArrow);
					builder.setTitle(R.string.Delete_Folder_q);
					builder.setMessage(R.string.folder_delete_confirm);
					builder.setPositiveButton(android.R.string.yes,
							new DeleteFolderConfirmListener(folderItem, activity));
					builder.setNegativeButton(android.R.string.no,
							new DeleteFolderCancelListener());
					// If show fails, the failure is ignored so the menu click does not crash.
					try {
						builder.show();
					} catch (Exception ignored) {}
				}
			}
		} else if (which == 6) {
			// A null database skips both the change and the enable prompt, but the caches are
			// still cleared and the activity refreshed below.
			BlacklistDatabase db = BlacklistDatabase.getInstance(activity);
			if (db != null) {
				String message;
				if (removeFromBlacklist) {
					db.removePath(folderItem.path);
					message = activity.getString(
							R.string.Blacklisting_X_removed, folderItem.title);
					style = CroutonStyles.QUICKREMOVE;
				} else {
					db.addPath(folderItem.path);
					message = activity.getString(
							R.string.Blacklisting_X_added, folderItem.title);
					style = CroutonStyles.QUICKADD;
				}
				Crouton.cancelAllCroutons();
				Crouton.makeText(activity, message, style).show();

				// The path change is stored even while blacklisting is off, and the user is then
				// asked whether to turn it on.
				if (!AppSettings.isBlacklistingEnabled(activity)) {
					// Offer to turn blacklisting on
					if (activity != null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setMessage(activity.getString(
								R.string.Blacklisting_ask_to_enable));
						builder.setPositiveButton(R.string.Enable,
								new EnableBlacklistListener(activity));
						builder.setNegativeButton(android.R.string.cancel,
								new EnableBlacklistCancelListener());
						try {
							builder.show();
						} catch (Exception ignored) {}
					}
				}
			}

			// Runs only for the blacklist choice, so song lists are rebuilt with the updated set
			// of paths.
			TrackUtils.clearSongCaches();
			NavigationHelper.refreshActivity(activity);
		}
	}
}
