/*
 * Handles taps in the artist screen's popup menu. It compares the tapped item by identity with the
 * nine items passed to the constructor and runs the matching action: add the artist's tracks to a
 * playlist, toggle the album grid or the biography, or open the tag editor, delete, sort,
 * grid-size or biography dialogs. The grid and biography toggles finish by calling the activity's
 * updateShuffleIcon. The sort dialogs get a Runnable that refreshes the activity once a choice is
 * made.
 */
package com.ixvivio.bpcommon.activity;

import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.ixvivio.bpcommon.database.ArtistImageDatabase;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.MediaCategory;
import com.ixvivio.bpcommon.util.AppSettings;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.CoverImage;
import com.ixvivio.bpcommon.util.ArtistUtils;
import com.ixvivio.bpcommon.util.DialogButtonColorizer;
import com.ixvivio.bpcommon.util.CreatePlaylistClickListener2;
import com.ixvivio.bpcommon.util.DialogHelper;
import com.ixvivio.bpcommon.util.DismissDialogListener;
import com.ixvivio.bpcommon.util.TrackSorting;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.view.GridSizeUtils;
import com.ms.pluto.player.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class ArtistMenuClickListener implements PopupMenu.OnMenuItemClickListener {
	/**
	 * Held only so onMenuItemClick can tell which item was tapped by reference equality; an item
	 * matching none of them is ignored.
	 */
	final MenuItem addToPlaylistItem;
	final MenuItem noActionItem;
	final MenuItem albumGridItem;
	final MenuItem tagEditorItem;
	final MenuItem deleteItem;
	final MenuItem sortItem;
	final MenuItem editBiographyItem;
	final MenuItem gridSizeItem;
	final MenuItem artistBioItem;
	final ArtistActivity activity;

	ArtistMenuClickListener(ArtistActivity activity, MenuItem addToPlaylistItem, MenuItem noActionItem, MenuItem albumGridItem, MenuItem tagEditorItem, MenuItem deleteItem, MenuItem sortItem, MenuItem editBiographyItem, MenuItem gridSizeItem, MenuItem artistBioItem) {
		this.activity = activity;
		this.addToPlaylistItem = addToPlaylistItem;
		this.noActionItem = noActionItem;
		this.albumGridItem = albumGridItem;
		this.tagEditorItem = tagEditorItem;
		this.deleteItem = deleteItem;
		this.sortItem = sortItem;
		this.editBiographyItem = editBiographyItem;
		this.gridSizeItem = gridSizeItem;
		this.artistBioItem = artistBioItem;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		// Stays false unless the grid is currently off, so the saved preference is always the
		// inverse of useAlbumGrid().
		boolean useGrid = false;
		if(item == this.addToPlaylistItem) {
			// Loads every track of the current artist by its id and opens the add-to-playlist
			// dialog on that list, with null as the last argument.
			DialogHelper.showAddToPlaylistDialog(ArtistUtils.getArtistTracks(this.activity.artist.id, this.activity), this.activity, null);
		} else if(item == this.noActionItem) {
			MediaCategory artist = this.activity.artist;
		} else {
			ArtistActivity artistActivity;
			if(item == this.albumGridItem) {
				artistActivity = this.activity;
				if(!this.activity.useAlbumGrid()) {
					useGrid = true;
				}

				// Example: the grid is showing, so useAlbumGrid() is true and false is saved under
				// artist_albums_grid. The commit happens before updateShuffleIcon runs.
				PreferenceManager.getDefaultSharedPreferences(artistActivity).edit().putBoolean("artist_albums_grid", useGrid).commit();
				this.activity.updateShuffleIcon();
			} else if(item == this.tagEditorItem) {
				DialogHelper.showTagEditor(this.activity.artist, this.activity);
			} else if(item == this.deleteItem) {
				DialogHelper.showDeleteMusicDialog(this.activity.artist, this.activity);
			} else {
				byte minColumns;
				if(item == this.sortItem) {
					// The custom library and the media store each keep their album sort under
					// their own key and option set. In both cases the Runnable refreshes the
					// activity after a choice.
					if(AudioLibraryDatabase.isUseCustomAudioLib(this.activity)) {
						TrackSorting.showSortDialog(this.activity, TrackSorting.getAlbumArtistSortOptions(), "Album_Sorting_Artist_Custom", new CustomSortRefreshTask(this));
					} else {
						TrackSorting.showSortDialog(this.activity, TrackSorting.getAlbumSortOptions(), "Album_Sorting_Artist", new DefaultSortRefreshTask(this));
					}
				} else if(item == this.editBiographyItem) {
					artistActivity = this.activity;
					MediaCategory artist = this.activity.artist;
					if(artistActivity != null) {
						// The biography editor needs both the artist and its record in the artist
						// image database. If either is missing, any showing Crouton is cancelled
						// and an alert appears instead.
						if(artist == null) {
							Crouton.cancelAllCroutons();
							Crouton.showText(artistActivity, R.string.Artist_not_found, Style.ALERT);
						} else {
							CoverImage info = ArtistImageDatabase.getInstance(artistActivity).getArtistImage(artist.title);
							if(info == null) {
								Crouton.cancelAllCroutons();
								Crouton.showText(artistActivity, R.string.Artist_not_found, Style.ALERT);
							} else {
								AlertDialog.Builder builder = new AlertDialog.Builder(artistActivity);
								builder.setTitle(R.string.Edit_biography);
								EditText text = new EditText(artistActivity);
								text.setMinLines(6);
								text.setMaxLines(10);
								// plain text, multi-line
								text.setInputType(131073);
								text.setVerticalScrollBarEnabled(true);
								// The text field starts from the stored record's fallbackUrl
								// field, or empty when that field is null.
								text.setText(info.fallbackUrl == null ? "" : info.fallbackUrl);
								text.setTypeface(Typefaces.getRegularTypeface(artistActivity));
								// 18 dp of padding on the left and right of the text field,
								// converted to pixels for this screen.
								int padding = AppUtils.dpToPx(18, artistActivity);
								builder.setView(text, padding, 0, padding, 0);
								// OK hands the EditText, activity and artist to
								// CreatePlaylistClickListener2; Cancel only dismisses.
								builder.setPositiveButton(android.R.string.ok, new CreatePlaylistClickListener2(text, artistActivity, artist));
								builder.setNegativeButton(android.R.string.cancel, new DismissDialogListener());
								AlertDialog dialog = builder.create();
								// Button colours are applied once the dialog is shown.
								dialog.setOnShowListener(new DialogButtonColorizer(artistActivity, dialog));
								// Any exception thrown by show() is caught and ignored.
								try {
									dialog.show();
								} catch(Exception e) {
								}
							}
						}
					}
				} else if(item == this.gridSizeItem) {
					// Column range offered: tablets get 3 to 4, phones with
					// AppUtils.hasMarshmallow set get 3 to 3, and other phones get 2 to 3.
					if(AppSettings.isTabletLayout(this.activity)) {
						minColumns = 3;
					} else if(AppUtils.hasMarshmallow) {
						minColumns = 3;
					} else {
						minColumns = 2;
					}

					artistActivity = this.activity;
					byte maxColumns;
					if(AppSettings.isTabletLayout(this.activity)) {
						maxColumns = 4;
					} else {
						maxColumns = 3;
					}

					GridSizeUtils.showGridSizeDialog(artistActivity, "ArtistAlbum", R.string.Artist_Grid_size, minColumns, maxColumns);
				} else if(item == this.artistBioItem) {
					// Flips the biography setting, then calls updateShuffleIcon, as the grid
					// toggle does.
					AppSettings.toggleArtistBio(this.activity);
					this.activity.updateShuffleIcon();
				}
			}
		}

		// Every tap is reported as handled, including items that match no branch.
		return true;
	}
}
