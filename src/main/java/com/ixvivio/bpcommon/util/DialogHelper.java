/*
 * Static helpers that build and show the app's dialogs for media items: context menus for tracks,
 * albums, artists, folders, genres and playlists, delete confirmations, playlist
 * create/rename/pick prompts, a tag info view read with jaudiotagger, album art fetching and the
 * FAQ. Most methods follow one path: a null activity does nothing, a null item shows a Crouton
 * alert and returns, otherwise a builder collects entries and pairs them with a click listener
 * that performs the chosen action. The menus pass the same item list to both the adapter and the
 * listener. Most calls to show() sit in a try block whose exceptions are swallowed, so a failed
 * show leaves no dialog and no message.
 */
package com.ixvivio.bpcommon.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog.Builder;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvivio.bpcommon.activity.FAQActivity;
import com.ixvivio.bpcommon.activity.TagEditorDialog;
import com.ixvivio.bpcommon.adapter.ItemListAdapter;
import com.ixvivio.bpcommon.adapter.StringListAdapter;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.database.BlacklistDatabase;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.AlbumArtist;
import com.ixvivio.bpcommon.model.Composer;
import com.ixvivio.bpcommon.model.Folder;
import com.ixvivio.bpcommon.model.Genre;
import com.ixvivio.bpcommon.model.MediaCategory;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.model.Playlist;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ixvivio.bpcommon.view.IconCache;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * Helper class for dialogs
 */
public final class DialogHelper {

	/**
	 * Builds the track context menu from shared MenuAction objects. The one list instance feeds
	 * both ItemListAdapter and ItemActionClickListener, so a clicked position refers to the same
	 * action the adapter drew. With every setting off and no listener the menu has 7 entries; with
	 * all settings on and a listener it has 16. The capacity of 8 is only the initial size, and
	 * the list grows past it.
	 */
	@SuppressLint("NewApi")
	public static void showTrackMenu(final Track track, final FragmentActivity activity, final RemoveListener listener) {
		if (activity != null) {
			if (track == null) {
				// Clears queued or visible croutons first so this alert appears at once instead of
				// waiting behind earlier ones; the same pattern guards each null item below.
				Crouton.cancelAllCroutons();
				Crouton.showText(activity, R.string.Track_not_found, Style.ALERT);
				return;
			}
			Builder builder = new Builder(activity);
			builder.setTitle(track.title);
			List<MenuAction> items = new ArrayList<MenuAction>(8);
			items.add(MenuActionRegistry.playAction);
			items.add(MenuActionRegistry.playNextAction2);
			items.add(MenuActionRegistry.queueSongAction);

			// The favorite state is read once, when the menu is built, so exactly one of add or
			// remove appears, and it reflects the state at that moment.
			if (PlaylistUtils.isFavorite(track, activity)) {
				items.add(MenuActionRegistry.removeFavoriteAction);
			} else {
				items.add(MenuActionRegistry.addFavoriteAction);
			}

			items.add(MenuActionRegistry.setAsArtistImageAction);
			items.add(MenuActionRegistry.setAsAlbumCoverAction);
			items.add(MenuActionRegistry.addSongToPlaylistAction);
			if (AppSettings.isShortcutEdit(activity)) {
				items.add(MenuActionRegistry.editSongAction);
			}
			if (AppSettings.isDeleteShortcut(activity)) {
				items.add(MenuActionRegistry.deleteSongAction);
			}
			if (AppSettings.isSearchMenuItemsEnabled(activity)) {
				items.add(MenuActionRegistry.TRACK_SEARCH_LYRICS);
				items.add(MenuActionRegistry.TRACK_SEARCH_WEB);
			}
			if (AppSettings.isShareShortcut(activity)) {
				items.add(MenuActionRegistry.shareSongAction);
			}
			if (AppSettings.isShortcutRingtone(activity)) {
				items.add(MenuActionRegistry.useAsRingtoneAction);
			}
			if (AppSettings.isDetailsMenuItemEnabled(activity)) {
				items.add(MenuActionRegistry.viewTagAction);
			}
			if (AppSettings.isHideMenuItemEnabled(activity)) {
				items.add(MenuActionRegistry.addSongToBlacklistAction);
			}
			// The remove entry exists only when the caller supplies a listener, and it is always
			// the last entry.
			if (listener != null) {
				items.add(new RemoveFromPlaylistAction(listener));
			}
			builder.setAdapter(new ItemListAdapter(activity, items),
					new ItemActionClickListener(items, activity, track));
			builder.setCancelable(true);
			// Any exception from creating or showing the dialog is swallowed, so the user sees
			// nothing if it fails.
			try {
				builder.create().show();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Album context menu built the same way as the track menu, with MenuItemClickListener
	 * receiving the same list the adapter renders.
	 */
	@SuppressLint("NewApi")
	public static final void showAlbumMenu(final Album album, final FragmentActivity activity) {
		if (activity != null) {
			if (album == null) {
				Crouton.cancelAllCroutons();
				Crouton.showText(activity, R.string.Album_not_found, Style.ALERT);
				return;
			}
			Builder builder = new Builder(activity);
			builder.setTitle(album.title);
			List<MenuAction> items = new ArrayList<MenuAction>(8);
			items.add(MenuActionRegistry.ALBUM_SHUFFLE);
			items.add(MenuActionRegistry.playItemAction);
			items.add(MenuActionRegistry.playNextAction);
			items.add(MenuActionRegistry.queueAction);
			items.add(MenuActionRegistry.addToPlaylistAction);
			items.add(MenuActionRegistry.showArtistAction);
			items.add(MenuActionRegistry.addToFavoritesAction);

			if (AppSettings.isShortcutEdit(activity)) {
				items.add(MenuActionRegistry.editTrackAction);
			}
			if (AppSettings.isDeleteShortcut(activity)) {
				items.add(MenuActionRegistry.deleteTrackAction);
			}
			// The cover entry follows the optional edit and delete entries, so its position is 7
			// when neither is enabled and 9 when both are.
			items.add(MenuActionRegistry.showAlbumCoverAction);
			if (AppSettings.isHideMenuItemEnabled(activity)) {
				items.add(MenuActionRegistry.addTrackToBlacklistAction);
			}
			builder.setAdapter(new ItemListAdapter(activity, items),
					new MenuItemClickListener(items, activity, album));
			builder.setCancelable(true);
			try {
				builder.create().show();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Artist (category) menu. The entries and their order depend on the build flag and on the
	 * edit, delete and hide settings, and ListItemClickListener gets the same list.
	 */
	public static void showArtistMenu(final MediaCategory c, final FragmentActivity activity) {
		if (activity != null) {
			if (c == null) {
				Crouton.cancelAllCroutons();
				Crouton.showText(activity, R.string.Artist_not_found, Style.ALERT);
				return;
			}
			Builder builder = new Builder(activity);
			builder.setTitle(c.title);
			List<MenuAction> items = new ArrayList<MenuAction>(8);
			items.add(MenuActionRegistry.playAction2);
			items.add(MenuActionRegistry.ARTIST_SHUFFLE);
			items.add(MenuActionRegistry.queueTrackAction);
			items.add(MenuActionRegistry.addToPlaylistAction2);

			// The artist info entry is added only in builds where AppUtils.isExBuild is set, so it
			// is absent from the list in other builds.
			if (AppUtils.isExBuild) {
				items.add(MenuActionRegistry.ARTIST_INFO);
			}

			if (AppSettings.isShortcutEdit(activity)) {
				items.add(MenuActionRegistry.editItemAction);
			}
			if (AppSettings.isDeleteShortcut(activity)) {
				items.add(MenuActionRegistry.deleteItemAction);
			}
			items.add(MenuActionRegistry.addToFavoritesAction2);
			if (AppSettings.isHideMenuItemEnabled(activity)) {
				items.add(MenuActionRegistry.addArtistToBlacklistAction);
			}
			builder.setAdapter(new ItemListAdapter(activity, items),
					new ListItemClickListener(items, activity, c));
			builder.setCancelable(true);
			try {
				builder.create().show();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Folder menu built from plain localized strings on the platform AlertDialog. Positions 0 to 5
	 * are fixed. The blacklist toggle is added only when BlacklistDatabase yields an instance, and
	 * the size line comes last when folder info is enabled.
	 */
	public static final AlertDialog showFolderMenu(
			final Folder folder, final FragmentActivity activity) {
		AlertDialog dialog = null;
		if (activity != null) {
			if (folder == null) {
				Crouton.cancelAllCroutons();
				Crouton.showText(activity, R.string.Folder_not_found,
						Style.ALERT);
				return dialog;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(folder.title);
			List<String> items = new ArrayList<String>();
			items.add(activity.getString(R.string.Play));
			items.add(activity.getString(R.string.Play_Next));
			items.add(activity.getString(R.string.Queue));
			items.add(activity.getString(R.string.Add_to_Playlist));
			items.add(activity.getString(R.string.set_as_default_folder));
			items.add(activity.getString(R.string.Delete));
			// Stays false when no database instance is available. FolderMenuClickListener receives
			// this flag, which tells it which blacklist label, if any, was shown.
			boolean blacklisted = false;
			BlacklistDatabase bdb = BlacklistDatabase.getInstance(activity);
			if (bdb != null) {
				blacklisted = bdb.containsPath(folder.path);
				if (blacklisted) {
					items.add(activity.getString(R.string.remove_from_blacklist));
				} else items.add(activity.getString(R.string.add_to_blacklist));
			}

			// Folder size is computed on the calling thread before the dialog is created. Any
			// Throwable from reading the folder is logged, and the menu is still shown without the
			// size line.
			try {
				if (AppSettings.isDialogFolderInfo(activity)) {
					File f = folder.getFile();

					long size = MusicFolders.folderSize(f);
					String s = "Size: " + AppUtils.formatFileSize(size);
					items.add(s);
				}
			} catch (Throwable throwable) {
				AppUtils.logException(throwable);
			}

			builder.setAdapter(
					new StringListAdapter(activity, items),
					new FolderMenuClickListener(folder, activity, blacklisted));

			builder.setCancelable(true);

			// The created dialog is returned even if show() then throws. Null is returned only for
			// a null activity or folder.
			dialog = builder.create();
			try {
				dialog.show();
			} catch (Exception e) {
			}
		}
		return dialog;
	}

	/**
	 * delete folder
	 * 
	 * @param folder input folder
	 * @return true if deletion succeeded
	 */
	static boolean deleteRecursively(@Nullable File folder) {
		// A null folder counts as failure. The method returns only the result of deleting the top
		// folder itself, so a child that fails to delete shows up only as the final delete failing
		// on a non-empty directory.
		if (folder == null)
			return false;

		// Deletes depth-first. File.delete refuses non-empty directories, so every child is
		// removed before the folder itself.
		if (folder.isDirectory()) {
			String[] children = folder.list();
			// list() returns null when the directory cannot be read, and the loop is then skipped,
			// leaving only the folder's own delete attempt.
			if (children != null) {
				for (String child : children) {
					File childFile = new File(folder, child);
					if (childFile.isDirectory()) {
						// The result of the recursive call is ignored. The child's own delete
						// below reports whether the subtree was fully removed.
						deleteRecursively(childFile);
					}
					if (!(childFile.delete()))
						new StringBuilder("Failed to delete: ")
								.append(childFile);
					else
						new StringBuilder().append(childFile).append(
								" deleted successfully.");
				}
			}
		}
		if (!(folder.delete())) {
			new StringBuilder().append("Failed to delete: ").append(folder);
			return false;
		} else {
			new StringBuilder().append(folder).append(" deleted successfully.");
			return true;
		}
	}

	/**
	 * Show a dialog with edit text for playlist name. caller provides
	 * context to show the dialog inside
	 * 
	 * @param tracks
	 *            list of tracks to add
	 * @param activity
	 *            calling Activity
	 */
	public static android.support.v7.app.AlertDialog showCreatePlaylistDialog(
			final List<Track> tracks, final Activity activity,
			final ReloadListener list, final String placeholderName) {
		android.support.v7.app.AlertDialog dialog = null;
		if (activity != null) {
			// Only a null list is rejected here, so an empty list still opens the dialog.
			if (tracks == null) {
				Crouton.cancelAllCroutons();
				// If the crouton cannot be shown, the error is logged and a plain toast with an
				// English message is shown instead.
				try {
					Crouton.showText(activity, R.string.No_Tracks_found,
							Style.ALERT);
				} catch (Throwable e) {
					AppUtils.logException(e);
					AppUtils.showToastMessage(activity, "No Tracks found.");
				}

				return dialog;
			}

			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
					activity);
			// Resource lookups are guarded, with English fallbacks, so the dialog can still be
			// built if a string is missing.
			try {
				builder.setTitle(R.string.Create_new_playlist);
				builder.setMessage(activity.getString(R.string.Title) + ":");
			} catch (Throwable e1) {
				builder.setTitle("Create new playlist");
				builder.setMessage("Title:");
			}

			// edittext for view
			final EditText text = new EditText(activity);
			text.setSingleLine(true);
			// The caller's suggested name wins. Otherwise the localized default is used, and "My
			// Playlist" if that lookup throws.
			if (placeholderName != null) {
				text.setText(placeholderName);
			} else {
				try {
					text.setText(R.string.Playlist_placeholder_name);
				} catch (Throwable e) {
					text.setText("My Playlist");
				}
			}
			text.setTypeface(Typefaces.getRegularTypeface(activity));
			// Selects the prefilled name so the first keystroke replaces it rather than appending
			// to it.
			text.selectAll();
			final int padding = AppUtils.dpToPx(18, activity);
			// The 18dp horizontal padding is converted to pixels for the current density and
			// applied only on the left and right of the field.
			builder.setView(text, padding, 0, padding, 0);
			// action for OK
			OnClickListener oldListener = new CreatePlaylistClickListener(text,
					activity, tracks, list);
			// CreatePlaylistClickListener holds the EditText and reads the entered name only when
			// Create is pressed, then works with the given tracks and reload listener.
			builder.setPositiveButton(R.string.Create, oldListener);
			builder.setNegativeButton(android.R.string.cancel,
					new CancelClickListener2());
			dialog = builder.create();

			// Registered before show() so the colorizer runs when the dialog actually appears.
			OnShowListener listener = new DialogButtonColorizer(activity, dialog);
			dialog.setOnShowListener(listener);

			// set keyboard visible
			text.requestFocus();
			// Requesting a visible soft input needs the window, which exists only after create().
			// Together with requestFocus this opens the keyboard on the name field.
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

			try {
				dialog.show();
			} catch (Exception e) {
			}
		}
		return dialog;
	}

	/**
	 * display menu for multiple tracks
	 * 
	 * @param tracks
	 *            input list of tracks
	 * @param activity
	 *            calling activity
	 */
	public static final void showTracksMenu(final List<Track> tracks,
			final Activity activity, final ReloadListener listener) {

		// Menu for a multi-track selection. Unlike the create dialog, an empty list is rejected
		// here as well as null.
		if (activity != null) {
			if (tracks == null || tracks.isEmpty()) {
				Crouton.cancelAllCroutons();
				Crouton.showText(activity, R.string.No_Tracks_found,
						Style.ALERT);
				return;
			}

			Builder builder = new Builder(activity);
			// The title is the count plus a localized word, for example "3 tracks" for a
			// three-element list.
			builder.setTitle(tracks.size() + " "
					+ activity.getString(R.string.tracks_lowercase));

			// add items
			List<String> items = new ArrayList<String>();

			// Positions 0 to 4 are fixed: play, play next, queue, add to playlist, delete.
			// QueueMenuClickListener receives no item list, so this order is what maps a clicked
			// position to an action.
			items.add(activity.getString(R.string.Play));
			items.add(activity.getString(R.string.Play_Next));
			items.add(activity.getString(R.string.Queue));
			items.add(activity.getString(R.string.Add_to_Playlist));
			items.add(activity.getString(R.string.Delete));

			builder.setAdapter(new StringListAdapter(activity, items),
					new QueueMenuClickListener(activity, tracks, listener));
			builder.setCancelable(true);
			try {
				// builder.show() both creates and shows, so no dialog reference is kept.
				builder.show();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * show dialog with yes/no for deleting a list of tracks
	 * 
	 * @param tracks
	 *            input list of tracks
	 * @param activity
	 *            calling Activity
	 * @return dialog
	 */
	public static final android.support.v7.app.AlertDialog showDeleteTracksDialog(
			final List<Track> tracks, final Activity activity,
			final ReloadListener list) {

		android.support.v7.app.AlertDialog dialog = null;

		// Null or empty input returns null without any message, unlike the other methods, and this
		// is checked before the activity.
		if (tracks == null || tracks.isEmpty()) {
			return dialog;
		}

		if (activity == null) {
			return dialog;
		}

		// tn, for example "5 tracks", is used in both the title and the confirmation text, and it
		// is passed on to the confirm listener.
		String tn = tracks.size() + " "
				+ activity.getString(R.string.tracks_lowercase);
		// build title
		String title = activity.getString(R.string.Delete_X, tn);

		// build dialog
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
				activity);
		builder.setIcon(com.dd.sdk.R.attr.subMenuArrow);
		builder.setTitle(title);
		// The message lookup is guarded. On failure an English "Permanently delete 5 tracks ?"
		// style message is used.
		try {
			builder.setMessage(activity.getString(
					R.string.delete_X_permanent_question, tn));
		} catch (Throwable e) {
			builder.setMessage("Permanently delete " + tn + " ?");
		}

		// Deletion happens only in DeleteConfirmClickListener, after the user confirms. The reload
		// listener lets the caller refresh afterwards.
		builder.setPositiveButton(android.R.string.yes,
				new DeleteConfirmClickListener(tracks, activity, tn, list));
		builder.setNegativeButton(android.R.string.no,
				new CancelDialogListener2());
		dialog = builder.create();

		OnShowListener listener = new DialogButtonColorizer(activity, dialog);
		dialog.setOnShowListener(listener);

		try {
			dialog.show();
		} catch (Exception e) {
		}
		return dialog;
	}

	/**
	 * Show tag editor for a specified MediaItem
	 * 
	 * @param music
	 *            input MediaItem
	 * @param activity
	 *            calling activity
	 */
	public static void showTagEditor(final MediaItem music,
			final FragmentActivity activity) {
		if (activity != null) {
			if (music == null) {
				Crouton.cancelAllCroutons();
				Crouton.showText(activity, R.string.Music_not_found,
						Style.ALERT);
				return;
			} else {
				// With the custom audio library enabled, albums, album artists and composers are
				// refused with a long toast. Tracks and other item types continue to the editor.
				if (AudioLibraryDatabase.isUseCustomAudioLib(activity)) {
					if (music instanceof Album) {
						String s = "Tag Editor is not yet available for Albums using the new Custom Audio library."
								+ "\nDeactivate Custom Library to edit.";
						AppUtils.showToastWithDuration(activity, s, Toast.LENGTH_LONG);
						return;
					} else if (music instanceof AlbumArtist) {
						String s = "Tag Editor is not yet available for Album Artists using the new Custom Audio library.";
						AppUtils.showToastWithDuration(activity, s, Toast.LENGTH_LONG);
						return;
					} else if (music instanceof Composer) {
						String s = "Tag Editor is not yet available for Composer using the new Custom Audio library.";
						AppUtils.showToastWithDuration(activity, s, Toast.LENGTH_LONG);
						return;
					}
				}
			}

			FragmentTransaction ft = activity.getSupportFragmentManager()
					.beginTransaction();
			ft.setCustomAnimations(com.dd.sdk.R.dimen.abc_dialog_list_padding_bottom_no_buttons,
					com.dd.sdk.R.dimen.abc_control_corner_material);

			// Removes any fragment already tagged "dialog" in the same transaction, so only one
			// editor is shown at a time.
			Fragment prev = activity.getSupportFragmentManager()
					.findFragmentByTag("dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			// Adding to the back stack makes the Back key pop this transaction and close the
			// editor.
			ft.addToBackStack(null);

			// Create and show the dialog.
			TagEditorDialog newFragment = new TagEditorDialog();

			Bundle arg = new Bundle();
			// The item is passed in the fragment arguments under the key "Music", so
			// TagEditorDialog must read it back with that key.
			arg.putSerializable("Music", music);

			newFragment.setArguments(arg);

			try {
				// Passing the transaction to show() commits it under the "dialog" tag, which is
				// the tag the lookup above removes next time.
				newFragment.show(ft, "dialog");
			} catch (Exception e) {
			}
		}
	}

	/**
	 * show dialog with yes/no for deleting a file
	 * 
	 * @param music
	 *            MediaItem that will be affected
	 * @param activity
	 *            calling Activity
	 */
	public static android.support.v7.app.AlertDialog showDeleteMusicDialog(
			final MediaItem music, final Activity activity) {
		// Returns null without any message when either argument is null.
		if (music == null || activity == null) {
			return null;
		}

		android.support.v7.app.AlertDialog dialog = null;
		Builder builder = new android.support.v7.app.AlertDialog.Builder(
				activity);
		builder.setIcon(com.dd.sdk.R.attr.subMenuArrow);

		// The title uses the display name and the message uses the raw title. If formatting fails,
		// both are rebuilt as English text after logging.
		try {
			builder.setTitle(activity.getString(R.string.Delete_X,
					music.getDisplayName(activity)));
			builder.setMessage(activity.getString(
					R.string.delete_X_permanent_question, music.title));
		} catch (Throwable t) {
			AppUtils.logException(t);
			builder.setTitle("Delete " + music.getDisplayName(activity));
			builder.setMessage("Permanently delete " + music.title + " ?");
		}
		// The file is deleted only by DeleteItemClickListener, when the user confirms.
		builder.setPositiveButton(android.R.string.yes,
				new DeleteItemClickListener(music, activity));
		builder.setNegativeButton(android.R.string.no,
				new NoOpClickListener3());
		dialog = builder.create();

		// Theme styling is applied after create() and before show() so it affects the shown
		// dialog.
		ThemeHelper.styleDialog(dialog, activity);

		try {
			dialog.show();
		} catch (Exception e) {
		}

		return dialog;

	}

	/**
	 * Show a dialog for choosing playlist to add music to
	 * 
	 * @param tracks
	 *            -
	 * @param activity
	 *            -
	 * @param list
	 *            -
	 */
	public static final android.support.v7.app.AlertDialog showAddToPlaylistDialog(
			final List<Track> tracks, final Activity activity,
			final ReloadListener list) {
		android.support.v7.app.AlertDialog dialog = null;
		if (activity != null) {

			// Null or empty track lists show an alert. If the resource-based crouton fails, a
			// literal-text crouton is shown and the error is logged.
			if (tracks == null || tracks.isEmpty()) {
				Crouton.cancelAllCroutons();
				try {
					Crouton.showText(activity, R.string.No_Tracks_found,
							Style.ALERT);
				} catch (Throwable e) {
					Crouton.showText(activity, "No tracks found", Style.ALERT);
					AppUtils.logException(e);
				}
				return dialog;
			}

			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
					activity);
			builder.setTitle(R.string.Select_Playlist);
			// create items list
			List<String> items = new ArrayList<String>();
            // Position 0 is always the "create new" entry. The playlist at index i in lists
            // appears at position i + 1.
            try {
                items.add("- " + activity.getString(R.string.Create_new_playlist));
            } catch (Throwable t) {
                items.add("- Create new playlist");
            }

            // A null playlist list leaves only the create entry. The listener is passed the same
            // lists, even when it is null.
            List<Playlist> lists = PlaylistUtils.getPlaylistList(activity);
            if (lists != null) {
                for (Playlist p : lists) {
                    items.add(p.title);
                }
            }

			builder.setAdapter(new StringListAdapter(activity, items),
					new AddToPlaylistClickListener(tracks, activity, list, lists));
			builder.setCancelable(true);
			dialog = builder.create();
			try {
				dialog.show();
			} catch (Exception e) {
			}
		}
		return dialog;
	}

	/**
	 * Show a dialog for choosing playlist to add music to
	 * 
	 * @param track
	 *            input Track
	 */
	public static android.support.v7.app.AlertDialog showPlaylistPickerDialog(
			final Track track, final Activity activity) {
		// Single-track variant of the playlist chooser. The same layout applies: position 0
		// creates a playlist, and position i + 1 is lists.get(i).
		android.support.v7.app.AlertDialog dialog = null;
		if (activity == null) {
			return dialog;
		}
		if (track == null) {
			Crouton.cancelAllCroutons();
			Crouton.showText(activity, R.string.Track_not_found, Style.ALERT);
			return dialog;
		}

		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
				activity);
		builder.setTitle(R.string.Select_Playlist);

		// create items list
		List<String> items = new ArrayList<String>();

		// Unlike the multi-track chooser, this lookup has no English fallback.
		items.add("- " + activity.getString(R.string.Create_new_playlist));

		List<Playlist> lists = PlaylistUtils.getPlaylistList(activity);
		if (lists != null) {
			for (Playlist p : lists) {
				items.add(p.title);
			}
		}

		builder.setAdapter(new StringListAdapter(activity, items),
				new PlaylistPickClickListener(track, activity, lists));
		builder.setCancelable(true);
		try {
			// The dialog is assigned only when show() succeeds, so an exception makes the method
			// return null.
			dialog = builder.show();
		} catch (Exception e) {
		}
		return dialog;
	}

	/**
	 * show dialog with list for menu actions
	 * 
	 * @param context
	 *            -
	 */
	public static final void showMenuKeyActionDialog(final Context context) {
		if (context != null) {
			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
					context);
			builder.setTitle(R.string.menu_key_action);

			List<String> items = new ArrayList<String>();

			// The entries come from a string array resource. MenuKeyActionListener is given the
			// same list to interpret the chosen entry.
			Collections.addAll(
					items, context.getResources().getStringArray(
							com.dd.sdk.R.layout.abc_list_menu_item_layout));

			builder.setAdapter(new StringListAdapter(context, items),
					new MenuKeyActionListener(items, context));

			builder.setCancelable(true);

			android.support.v7.app.AlertDialog dialog = builder.create();

			try {
				dialog.show();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Download album art
	 * 
	 * @param album
	 *            input album to fetch cover for.
	 * @param activity
	 *            calling activity
	 */
	public static final void fetchAlbumArt(final Album album,
			final Activity activity) {
		// Checks for an album and for connectivity before starting the download. Either failure
		// returns without creating a task.
		if (activity != null) {
			if (album == null) {
				Crouton.cancelAllCroutons();
				Crouton.showText(activity, R.string.Album_not_found,
						Style.ALERT);
				return;
			}

			if (!AppUtils.isNetworkAvailable(activity)) {
				Toast.makeText(activity, R.string.No_internet, Toast.LENGTH_SHORT).show();
				return;
			}

			// Indeterminate spinner, since the download's progress is not reported to it.
			// AutoCoverTask receives this dialog.
			ProgressDialog pd = new ProgressDialog(activity);
			pd.setMessage(activity.getString(R.string.Getting_Album_Art));
			pd.setIndeterminate(true);
			pd.setIcon(com.dd.sdk.R.attr.showTitle);

			AutoCoverTask task = new AutoCoverTask(album, activity, pd);
			// The task starts before the dialog is shown. Execute is given a single null
			// parameter.
			task.execute(new Void[]{null});
			// try to kill task on cancel
			pd.setButton(activity.getString(android.R.string.cancel),
					new CancelTaskListener(task));
			try {
				pd.show();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Rename a playlist
	 * 
	 * @param playlist
	 *            -
	 * @param activity
	 *            calling activity
	 * @return dialog
	 */
	public static final android.support.v7.app.AlertDialog showRenamePlaylistDialog(
			final Playlist playlist, final Activity activity) {
		android.support.v7.app.AlertDialog dialog = null;
		if (activity != null) {
			if (playlist == null) {
				Crouton.cancelAllCroutons();
				Crouton.showText(activity, R.string.Playlist_not_found,
						Style.ALERT);
				return dialog;
			}
			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
					activity);

			builder.setTitle(R.string.Playlist_Rename);

			// setup view
			final EditText text = new EditText(activity);
			text.setText(playlist.title);
			text.selectAll();
			final int padding = AppUtils.dpToPx(18, activity);

			builder.setView(text, padding, 0, padding, 0);
			// action for OK

			OnClickListener oldListener = new RenamePlaylistListener(text,
					playlist, activity);
			builder.setPositiveButton(R.string.Rename, oldListener);
			builder.setNegativeButton(android.R.string.cancel,
					new CancelDialogListener2());
			dialog = builder.create();
			text.requestFocus();
			// As in the create dialog, the window exists only after create(), and setting it here
			// shows the keyboard with the field focused.
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

			ThemeHelper.styleDialog(dialog, activity);

			try {
				dialog.show();
			} catch (Exception e) {
			}
		}
		return dialog;
	}

	/**
	 * display menu for a genre
	 * 
	 * @param genre
	 *            input Genre
	 * @param activity
	 *            calling activity
	 */
	public static final void showGenreMenu(final Genre genre,
			final FragmentActivity activity) {
		if (activity != null) {
			if (genre == null) {
				Crouton.cancelAllCroutons();
				Crouton.showText(activity, R.string.Genre_not_found,
						Style.ALERT);
				return;
			}
			Builder builder = new Builder(activity);
			builder.setTitle(genre.title);

			// Genre menu from localized labels. Edit is optional, so the favorites entry sits at
			// position 4 or 5. SongActionListener receives the list and each label.
			List<String> items = new ArrayList<String>();

			String mPlay = activity.getString(R.string.Play);
			String mPlayNext = activity.getString(R.string.Play_Next);
			String mQueue = activity.getString(R.string.Queue);
			String mPlaylist = activity.getString(R.string.Add_to_Playlist);
			String mEdit = activity.getString(R.string.Edit);
			String mFavorites = activity
					.getString(R.string.Add_tracks_to_favorites);

			items.add(mPlay);
			items.add(mPlayNext);
			items.add(mQueue);
			items.add(mPlaylist);
			if (AppSettings.isShortcutEdit(activity)) {
				items.add(mEdit);
			}
			items.add(mFavorites);

			builder.setAdapter(
					new StringListAdapter(activity, items),
					new SongActionListener(items, mPlay, activity, genre,
							mQueue, mPlaylist, mEdit, mPlayNext, mFavorites));
			builder.setCancelable(true);
			try {
				builder.show();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * display menu for a playlist
	 * 
	 * @param playlist
	 *            input Playlist
	 * @param activity
	 *            calling Activity
	 */
	public static final void showPlaylistMenu(final Playlist playlist,
			final FragmentActivity activity) {
		if (activity != null) {
			if (playlist == null) {
				Crouton.cancelAllCroutons();
				Crouton.showText(activity, R.string.Playlist_not_found,
						Style.ALERT);
				return;
			}

			Builder builder = new Builder(activity);

			builder.setTitle(playlist.title);

			// Eight fixed entries at positions 0 to 7. ItemActionListener gets only the activity
			// and playlist, so this order is what maps a clicked position to an action.
			List<String> items = new ArrayList<String>(8);

			items.add(activity.getString(R.string.Play));
			items.add(activity.getString(R.string.Play_Next));
			items.add(activity.getString(R.string.Queue));
			items.add(activity.getString(R.string.Delete));
			items.add(activity.getString(R.string.Rename));
			items.add(activity.getString(R.string.Add_tracks_to_playlist));
			items.add(activity.getString(R.string.export));
			items.add(activity.getString(R.string.Add_tracks_to_favorites));

			builder.setAdapter(new StringListAdapter(activity, items),
					new ItemActionListener(activity, playlist));

			builder.setCancelable(true);
			try {
				builder.show();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Shows the path of the playlist's file. A playlist without a file counts as not found.
	 */
	public static final void showPlaylistFile(final FragmentActivity activity,
			final Playlist playlist) {
		if (activity != null) {
			// A playlist with no file path is reported the same way as a missing playlist.
			if (playlist == null || playlist.path == null) {
				Crouton.cancelAllCroutons();
				Crouton.showText(activity, R.string.Playlist_not_found,
						Style.ALERT);
				return;
			}
			Builder builder = new Builder(activity);
			builder.setTitle(R.string.file_path);
			builder.setMessage(playlist.path);
			// A null listener on OK just lets the button dismiss the dialog.
			builder.setPositiveButton(android.R.string.ok, null);
			try {
				builder.show();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Delete a playlist
	 * 
	 * @param playlist
	 *            -
	 * @param activity
	 *            calling activity
	 */
	public static void showDeletePlaylistDialog(final Playlist playlist,
			final Activity activity) {
		if (activity != null) {
			if (playlist == null) {
				Crouton.cancelAllCroutons();
				Crouton.showText(activity, R.string.Playlist_not_found,
						Style.ALERT);
				return;
			}

			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
					activity);

			builder.setTitle(R.string.Delete_Playlist);
			builder.setIcon(com.dd.sdk.R.attr.subMenuArrow);
			// The playlist is deleted only by DeletePlaylistListener, after the user confirms.
			builder.setPositiveButton(android.R.string.yes,
					new DeletePlaylistListener(activity, playlist));
			builder.setNegativeButton(android.R.string.no,
					new CloseDialogListener());
			// Creation, styling and showing share one try block, so a failure in any of them
			// silently skips the dialog.
			try {
				android.support.v7.app.AlertDialog d = builder.create();
				ThemeHelper.styleDialog(d, activity);
				d.show();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Show the FAQ screen, or the bundled FAQ page in a dialog when no
	 * network is available.
	 * 
	 * @param activity
	 *            calling activity
	 */
	public static void showFaq(final Activity activity) {
		if (activity != null) {
			// With network access, the FAQ activity is opened. Otherwise the FAQ page bundled in
			// the app's assets is shown in a WebView inside a dialog.
			if (AppUtils.isNetworkAvailable(activity)) {
				activity.startActivity(new Intent(activity, FAQActivity.class));
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("FAQ");
				WebView wv = new WebView(activity);
				wv.loadUrl("file:///android_asset/Faq.html");
				// Page loading is handled by LinkWebViewClient.
				wv.setWebViewClient(new LinkWebViewClient());
				builder.setView(wv);
				builder.setNegativeButton(android.R.string.cancel,
						new CancelDialogListener3());
				// Unlike most dialogs here, this show() is not guarded by a try block.
				builder.show();
			}

		}
	}

	/**
	 * Show the tag info for a specified track
	 * 
	 * @param track
	 *            input Track
	 * @param activity
	 *            calling Activity
	 * @return dialog
	 */
	public static final AlertDialog showTagInfoDialog(final Track track,
			final FragmentActivity activity) {
		AlertDialog dialog = null;
		if (activity != null) {
			if (track == null) {
				Crouton.cancelAllCroutons();
				Crouton.showText(activity, R.string.Track_not_found,
						Style.ALERT);
				return dialog;
			}

			// Reads the track's tag from its file with jaudiotagger and shows one "KEY: value"
			// line per field, with "-" for an absent field.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(track.title);

			// show tags using jaudiotagger
			try {
				File file = new File(track.path);

				AudioFile audioFile = AudioFileIO.read(file);

				Tag tag = audioFile.getTag();
				// A file that reads but has no tag gets the repair hint instead of the field list.
				if (tag == null) {
					// read fail message
					builder.setMessage("Error reading tag. Track could have no"
							+ " tag or tag could be broken. Edit the Track to repair.");
				} else {
					StringBuilder string = new StringBuilder();

					// Example: a tag with only a title "Song" begins "TITLE: Song\nARTIST:
					// -\nALBUM: -", and so on.
					if (tag.hasField(FieldKey.TITLE)) {
						string.append("TITLE: " + tag.getFirst(FieldKey.TITLE));
					} else
						string.append("TITLE: -");
					string.append('\n');

					if (tag.hasField(FieldKey.ARTIST)) {
						string.append("ARTIST: "
								+ tag.getFirst(FieldKey.ARTIST));
					} else
						string.append("ARTIST: -");
					string.append('\n');

					if (tag.hasField(FieldKey.ALBUM)) {
						string.append("ALBUM: " + tag.getFirst(FieldKey.ALBUM));
					} else
						string.append("ALBUM: -");
					string.append('\n');

					if (tag.hasField(FieldKey.ALBUM_ARTIST)) {
						string.append("ALBUM_ARTIST: "
								+ tag.getFirst(FieldKey.ALBUM_ARTIST));
					} else
						string.append("ALBUM_ARTIST: -");
					string.append('\n');

					if (tag.hasField(FieldKey.TRACK)) {
						string.append("TRACK: " + tag.getFirst(FieldKey.TRACK));
					} else
						string.append("TRACK: -");
					string.append('\n');

					if (tag.hasField(FieldKey.GENRE)) {
						string.append("GENRE: " + tag.getFirst(FieldKey.GENRE));
					} else
						string.append("GENRE: -");
					string.append('\n');

					if (tag.hasField(FieldKey.RATING)) {
						string.append("RATING: "
								+ tag.getFirst(FieldKey.RATING));
					} else
						string.append("RATING: -");
					string.append('\n');

					if (tag.hasField(FieldKey.YEAR)) {
						string.append("YEAR: " + tag.getFirst(FieldKey.YEAR));
					} else
						string.append("YEAR: -");
					string.append('\n');

					// Lyrics are reported only as present or absent, never shown as text.
					if (tag.hasField(FieldKey.LYRICS)) {
						string.append("LYRICS: Lyrics found.");
					} else
						string.append("LYRICS: -");
					string.append('\n');

					// Artwork has its own try block, so a failure here yields "ARTWORK: -" without
					// discarding the other fields.
					try {
					if (tag.getFirstArtwork() != null) {
						string.append("ARTWORK: Artwork found.");
					} else
						string.append("ARTWORK: -");
					} catch (Throwable ignored) {
						AppUtils.emptyAction();
						string.append("ARTWORK: -");
					}
					string.append('\n');

					if (tag.hasField(FieldKey.COUNTRY)) {
						string.append("COUNTRY: "
								+ tag.getFirst(FieldKey.COUNTRY));
					} else
						string.append("COUNTRY: -");
					string.append('\n');

					if (tag.hasField(FieldKey.COMPOSER)) {
						string.append("COMPOSER: "
								+ tag.getFirst(FieldKey.COMPOSER));
					} else
						string.append("COMPOSER: -");
					string.append('\n');

					if (tag.hasField(FieldKey.BPM)) {
						string.append("BPM: " + tag.getFirst(FieldKey.BPM));
					} else
						string.append("BPM: -");

					// The disc line appears only when the field exists. Its newline comes first,
					// so the text never ends with a trailing newline.
					if (tag.hasField(FieldKey.DISC_NO)) {
						string.append('\n');
						string.append("DISC_NO: "
								+ tag.getFirst(FieldKey.DISC_NO));
					}

					builder.setMessage(string.toString());
				}
			} catch (Exception e) {
				// read fail message
				builder.setMessage("Error reading tag. Track could have no"
						+ " tag or tag could be broken. Edit the Track to repair.");
				AppUtils.showToast(activity, R.string.Error_unknown);
			}

			builder.setCancelable(true);
			// The single button carries the cancel label and only dismisses the dialog.
			builder.setPositiveButton(android.R.string.cancel,
					new DismissDialogListener());
			dialog = builder.create();
			try {
				dialog.show();
			} catch (Exception e) {
			}
		}

		return dialog;
	}

	/**
	 * Show a delete dialog for an album cover
	 * 
	 * @param album
	 *            -
	 * @param activity
	 *            -
	 */
	public static final android.support.v7.app.AlertDialog showDeleteAlbumCoverDialog(
			final Album album, final Activity activity) {
		android.support.v7.app.AlertDialog d = null;
		if (activity != null) {
			if (album == null) {
				Crouton.cancelAllCroutons();
				Crouton.showText(activity, R.string.Album_not_found,
						Style.ALERT);
				return d;
			}
			android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(
					activity);

			b.setTitle(album.title);
			b.setMessage("Delete Album Cover?\n"
					+ "Image file will be permanently deleted.");
			// The icon is the album's current cover, with the list item icon passed as the
			// fallback.
			b.setIcon(AlbumArtUtils.getAlbumCover(activity,
					album.id, IconCache.getListItemIcon(activity)));
			// The cover file is deleted only by AlbumCoverDeleteListener, after the user confirms.
			b.setPositiveButton(android.R.string.yes, new AlbumCoverDeleteListener(album,
					activity));
			b.setNegativeButton(android.R.string.no, new EmptyClickListener());

			try {
				// d is set only when show() succeeds. Otherwise the method returns null.
				d = b.show();
			} catch (Exception e) {
			}
		}
		return d;
	}

	/**
	 * Display dialog with the path for a playlist, followed by the contents
	 * of the playlist file.
	 *
	 * @param context -
	 * @param p       -
	 */
	public static void showFilePathDialog(Context context, Playlist p) {
		if (context != null && p != null) {
			AlertDialog.Builder b = new AlertDialog.Builder(context);
			b.setTitle(p.title);
			// The message is the localized label, the path, a blank line, then the file's text as
			// returned by AppUtils.readTextFile.
			String m = context.getString(R.string.file_path) + ":\n" + p.path
					+ "\n\n" + AppUtils.readTextFile(p.path);
			b.setMessage(m);
			b.setNegativeButton(android.R.string.cancel,
					new CloseDialogListener2());

			// This show() is not guarded, so an exception from it reaches the caller.
			b.show();
		}
	}

}
