/*
 * Acts on the entry picked in a playlist's long-press options dialog; which is the index of that
 * entry in the list built by PlaylistFragment.onItemLongClick. Play, play next and queue pass
 * playlist.id to PlaylistUtils. Delete and rename each open a second dialog whose buttons go to
 * their own listeners, while add-tracks and export pass the playlist to helpers. The options
 * dialog is cancelled at the end of every call, so a delete or rename dialog opened here stays up
 * on its own.
 */
package com.ixvivio.bpcommon.fragments;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.util.PlaylistUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.view.ThemeHelper;

import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class PlaylistOptionsClickListener implements DialogInterface.OnClickListener {
	final PlaylistFragment fragment;
	final FragmentActivity activity;
	final Playlist playlist;

	PlaylistOptionsClickListener(PlaylistFragment fragment,
			FragmentActivity activity, Playlist playlist) {
		this.fragment = fragment;
		this.activity = activity;
		this.playlist = playlist;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Play
		if (which == 0) {
			// playlist.id is the value these calls receive to identify the playlist.
			PlaylistUtils.playPlaylist(activity, playlist.id);
		}
		// Play Next
		else if (which == 1) {
			// Play Next calls enqueuePlaylistLast and shows the same queued message as Queue.
			PlaylistUtils.enqueuePlaylistLast(activity, playlist.id);
			// Alert user
			Crouton.cancelAllCroutons();
			Crouton.showText(fragment.getActivity(),
					fragment.getString(R.string.X_Queued, playlist.title),
					Style.INFO);
		}
		// Queue
		else if (which == 2) {
			PlaylistUtils.queuePlaylist(activity, playlist.id);
			// Alert user
			Crouton.cancelAllCroutons();
			Crouton.showText(fragment.getActivity(),
					fragment.getString(R.string.X_Queued, playlist.title),
					Style.INFO);
		}
		// Delete
		else if (which == 3) {
			// Builds a yes/no confirmation titled with the playlist name; the deletion itself
			// happens only in DeletePlaylistClickListener once yes is pressed.
			if (playlist != null && activity != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(R.string.Delete_Playlist);
				builder.setIcon(com.dd.sdk.R.attr.subMenuArrow);
				builder.setTitle(playlist.title);

				// OK Listener
				builder.setPositiveButton(android.R.string.yes,
						new DeletePlaylistClickListener(fragment, activity,
								playlist));
				// Cancel
				builder.setNegativeButton(android.R.string.no,
						new DeletePlaylistCancelListener(fragment));

				AlertDialog alertDialog = builder.create();
				ThemeHelper.styleDialog(alertDialog, fragment.getActivity());
				alertDialog.show();
			}
		}
		// Rename
		else if (which == 4) {
			if (playlist != null && activity != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.Playlist_Rename);
				// The Title: label is shown only on Jelly Bean MR1 and later.
				if (AppUtils.hasJellyBeanMr1)
					builder.setMessage(activity.getString(R.string.Title) + ":");
				// Edit text
				EditText nameEditText = new EditText(activity);
				nameEditText
						.setTypeface(Typefaces.getRegularTypeface(this.activity));
				// The field is prefilled with the current title and fully selected, so typing
				// replaces it.
				nameEditText.setText(playlist.title);
				nameEditText.selectAll();

				int padding = AppUtils.dpToPx(18, activity);
				builder.setView(nameEditText, padding, 0, padding, 0);

				// OK Listener
				builder.setPositiveButton(
						R.string.Rename,
						new RenamePlaylistClickListener(fragment, nameEditText,
								playlist, activity));

				// Cancel
				builder.setNegativeButton(android.R.string.cancel,
						new RenameCancelListener(fragment));

				AlertDialog alertDialog = builder.create();

				nameEditText.requestFocus();
				// The soft input mode is set on the dialog's window after create, which is when
				// that window exists.
				alertDialog.getWindow().setSoftInputMode(4);
				ThemeHelper.styleDialog(alertDialog, fragment.getActivity());
				alertDialog.show();
			}
		}
		// Add Tracks
		else if (which == 5) {
			// Loads the playlist's tracks by id and hands them to the shared add-to-playlist
			// dialog.
			DialogHelper.showAddToPlaylistDialog(
					PlaylistUtils.getPlaylistTracks(activity, (long) playlist.id),
					activity, null);
		}
		// Export playlist
		else if (which == 6) {
			// Export is handed entirely to NavigationHelper.
			NavigationHelper.exportPlaylist(activity, playlist);
		}
		else if (which == 7) {
			DialogHelper.showPlaylistFile(activity, playlist);
		}

		// Closes the options list for every choice; a delete or rename dialog opened above remains
		// on screen by itself.
		if (dialog != null) {
			dialog.cancel();
		}
	}
}
