package com.ixvivio.bpcommon.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.model.Genre;
import com.ixvivio.bpcommon.model.MediaItem;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.GenreUtil;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.Typefaces;
import com.ixvivio.bpcommon.util.view.ThemeHelper;
import com.ms.pluto.player.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * Dialog Fragment to edit Audio Tags.
 */
public final class TagEditorDialog extends DialogFragment {

	MediaItem music;

	EditText titleField;
	String musicTitle;
	EditText albumField;
	String album;
	EditText artistField;
	String artist;
	EditText trackField;
	int trackNumber;
	EditText genreField;
	String genre;
	EditText discField;
	int discNumber;
	String year;

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		// The item must be passed under the "Music" key. It is read before super.onCreate so it is
		// available by the time the dialog is built.
		music = (MediaItem) getArguments().getSerializable("Music");

		if (music != null) {
			musicTitle = music.title;
		}

		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Builder b = new Builder(getActivity());

		// Without an item, a bare dialog is shown and returned, so the fragment still has a dialog
		// to manage.
		if (music == null) {
			Toast.makeText(getActivity(), R.string.Music_not_found, Toast.LENGTH_LONG).show();
			return b.show();
		}

		try {
			// If the item's title resource cannot be resolved, this falls back to a plain "Edit"
			// title.
			b.setTitle(getString(R.string.Edit_X, getString(music.getTitleResId())));
		} catch (Throwable e) {
			AppUtils.logException(e);
			b.setTitle("Edit");
		}

		if (music instanceof Track) {
			artist = ((Track) music).artist;
		} else if (music instanceof Album) {
			artist = ((Album) music).artist;
		}

		b.setPositiveButton(android.R.string.ok, new TagEditSaveListener(this));

		b.setNegativeButton(android.R.string.cancel, new TagEditCancelListener(this));

		View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tageditor, null, false);

		// ------------------------------ TEXTVIEWS
		TextView textView = (TextView) v.findViewById(R.id.tv_tagedit_title);
		Typeface r = Typefaces.getRegularTypeface(getActivity());
		Typeface bold = Typefaces.getBoldTypeface(getActivity());
		textView.setTypeface(bold);
		TextView textView_artist = (TextView) v.findViewById(R.id.tv_tagedit_artist);
		textView_artist.setTypeface(bold);
		TextView textView_album = (TextView) v.findViewById(R.id.tv_tagedit_album);
		textView_album.setTypeface(bold);
		TextView textView_track = (TextView) v.findViewById(R.id.tv_tagedit_tracknum);
		textView_track.setTypeface(bold);

		// ------------------------------ EDIT TEXTS
		titleField = (EditText) v.findViewById(R.id.editText_tagedit_title);
		titleField.setTypeface(r);
		titleField.setText(music.title);
		artistField = (EditText) v.findViewById(R.id.editText_tagedit_artist);
		artistField.setTypeface(r);
		artistField.setText(artist);
		albumField = (EditText) v.findViewById(R.id.editText_tagedit_album);
		albumField.setTypeface(r);
		trackField = (EditText) v.findViewById(R.id.editText_tagedit_tracknum);
		trackField.setTypeface(r);

		TextView practical_info_text = (TextView) v.findViewById(R.id.tv_tagedit_info);
		practical_info_text.setTypeface(r);
		TextView practical_lyrics_text = (TextView) v.findViewById(R.id.tv_tagedit_lyrics);
		if (music instanceof Track) {
			TextView practical_text = (TextView) v.findViewById(R.id.tv_tagedit_details);
			practical_text.setTypeface(r);

			String type = TrackUtils.getAudioInfo(getActivity(), (Track) music);
			try {
				long filesize = ((Track) music).getFileSize();
				if (filesize > 0)
					type = AppUtils.formatFileSize(filesize) + " " + type;
			} catch (Throwable e) {
				AppUtils.logException(e);
			}
			practical_text.setText(type);
			practical_text.setVisibility(View.VISIBLE);
			practical_lyrics_text.setTypeface(r);
			practical_lyrics_text.setOnClickListener(new ArtworkClickListener(this));
		} else {
			practical_lyrics_text.setVisibility(View.GONE);
		}

		if (music instanceof Album) {
			Album album = (Album) music;
			// Special Layout for Album
			textView_album.setVisibility(View.GONE);
			albumField.setVisibility(View.GONE);
			textView_track.setText(R.string.Year);
			// If the year lookup fails, it shows as an empty field. A null result leaves the field
			// blank.
			try {
				year = AlbumLookup.getAlbumYears(album, getActivity());
			} catch (Exception e) {
				AppUtils.logException(e);
				year = "";
			}

			if (year != null)
				trackField.setText(year);
			// ---------- GENRE --------------------
			genreField = (EditText) v.findViewById(R.id.editText_tagedit_genre);
			genreField.setTypeface(r);
			genre = GenreUtil.getGenreNames(album, getActivity());
			genreField.setText(genre);
			genreField.setVisibility(View.VISIBLE);

			if (genre == "* Multiple Genres found *") {
				genreField.setEnabled(false);
			}

			TextView textView_genre = (TextView) v.findViewById(R.id.tv_tagedit_genre);
			textView_genre.setTypeface(bold);
			textView_genre.setVisibility(View.VISIBLE);

			if (wasEditNoteShown("Album", getActivity())) {
				practical_info_text
						.setText("NOTE! Album Cover art might get lost when changing title. \n If you change the artist the new artist will be the same for the whole album, dont change if the Album has mixed Artists. \n Albums with the same titles will be merged.");
			}

		} else if (music instanceof Artist) {
			artistField.setVisibility(View.GONE);
			textView_artist.setVisibility(View.GONE);
			textView_album.setVisibility(View.GONE);
			albumField.setVisibility(View.GONE);
			textView_track.setVisibility(View.GONE);
			trackField.setVisibility(View.GONE);
			if (wasEditNoteShown("Artist", getActivity())) {
				practical_info_text.setText("Artist image will be lost when changing title. \n A new one will be downloaded instead that matches the new title.");
			}
		} else if (music instanceof Genre) {
			artistField.setVisibility(View.GONE);
			textView_artist.setVisibility(View.GONE);
			textView_album.setVisibility(View.GONE);
			albumField.setVisibility(View.GONE);
			textView_track.setVisibility(View.GONE);
			trackField.setVisibility(View.GONE);
			practical_info_text.setVisibility(View.GONE);
		} else if (music instanceof Track) {
			Track track = (Track) music;

			album = track.album;
			// Disc is shown only when it is greater than 0. The track field shows trackNumber %
			// 1000.
			discNumber = track.getDiscNumber();
			trackNumber = track.trackNumber;

			// -------------- ALBUM -------------
			albumField.setText(album);
			// --------------- TRACK # ---------------
			int trackInAlbum = (track.trackNumber % 1000);
			trackField.setText(String.valueOf(trackInAlbum));

			// ------------ GENRE --------------------
			genreField = (EditText) v.findViewById(R.id.editText_tagedit_genre);
			genreField.setTypeface(r);
			genre = GenreUtil.getGenreName(music.id, getActivity());
			genreField.setText(genre);
			genreField.setVisibility(View.VISIBLE);

			TextView textView_genre = (TextView) v.findViewById(R.id.tv_tagedit_genre);
			textView_genre.setTypeface(bold);
			textView_genre.setVisibility(View.VISIBLE);

			// ------------ DISC NUM --------------------
			discField = (EditText) v.findViewById(R.id.editText_tagedit_disc);
			// The disc views are optional in the layout and are configured only when present.
			if (discField != null) {
				discField.setTypeface(r);
				discField.setVisibility(View.VISIBLE);
				if (discNumber > 0)
					discField.setText(String.valueOf(discNumber));
				TextView textView_disc = (TextView) v.findViewById(R.id.tv_tagedit_disc);
				if (textView_disc != null) {
					textView_disc.setTypeface(bold);
					textView_disc.setVisibility(View.VISIBLE);
				}
			}

			// ------------ DATA PATH --------------------
			EditText pathEdit = (EditText) v.findViewById(R.id.editText_tagedit_datapath);
			pathEdit.setTypeface(r);
			pathEdit.setText(track.path);
			pathEdit.setVisibility(View.VISIBLE);
			TextView textView_path = (TextView) v.findViewById(R.id.tv_tagedit_datapath);

			textView_path.setTypeface(bold);
			textView_path.setVisibility(View.VISIBLE);

			// The KitKat SD card notice appears only when no tree URI is stored and the track is
			// not writable. Otherwise the info text is hidden.
			if (AppUtils.hasKitKat && !hasSdCardUri(getActivity()) && !track.isWritable()) {
				practical_info_text.setText("\n" + getString(R.string.kitkat_sd_card_notice));
			} else {
				practical_info_text.setVisibility(View.GONE);
			}

		}

		b.setView(v);

		AlertDialog d = b.create();

		// The follow-up runs 300 ms after the dialog is created, and only for tracks whose file
		// needs SD card permission.
		if (music instanceof Track && needsSdCardPermission(getActivity(), ((Track) music).getFile())) {
			// Write access to the SD card is missing, follow up after a short delay.
			new Handler().postDelayed(new TagEditRefreshRunnable(this), 300);
		}

		ThemeHelper.styleDialog(d, getActivity());

		return d;
	}

	// ------ HELPERS ---------

	/**
	 * Tries to update Audio Tags, using SAF if needed.
	 * @param context
	 * @param track
	 * @param yearString
	 * @param genreString
	 * @param artist
	 * @return true if the tags were written.
	 */
	public static boolean saveTags(Context context, @NonNull Track track, @Nullable String yearString,
								   @Nullable String genreString, @Nullable String artist) {

		// First, check if SAF is needed.
		if (!hasSdCardUri(context)) {
			// Save normally.
			return writeAudioTags(track, null, yearString, genreString, artist);
		}

		// SAF used, create temporary file.
		File tempFile = createTempMusicFile(context, track.getExtension());

		if (tempFile == null) {
			// Temp file couldn't be created.
			return writeAudioTags(track, null, yearString, genreString, artist);
		}


		// Look for document.
		DocumentFile document = findDocumentFile(context, track.getFile());

		// -- Check if possible to copy files --
		if (document == null) {
			// Document could not be found, try to save normally.
			return writeAudioTags(track, null, yearString, genreString, artist);
		}

		if (!copyWithSpaceCheck(context, document, tempFile, track.getFile())) {
			// Not enough space or other error.
			return writeAudioTags(track, null, yearString, genreString, artist);
		}


		// Now write tags, tempFile will differ from track.getFile() when SAF is used.
		boolean success = writeAudioTags(track, tempFile, yearString, genreString, artist);

		// Copy back the file, deleting the original.
		boolean copied = copyFileToDocumentOptionalDelete(context, tempFile, document, true);

		return success && copied;
	}

	/**
	 * Writes Audio Tags (if supported) to file. Note that this does not update Android MediaStore Databases.
	 * @param track
	 * @param alternativeFile the file to write to. If this is null the file in the original
	 *                        track will be used.
	 * @param yearString
	 * @param genreString
	 * @param artist
	 * @return true if the tags were written.
	 */
	private static boolean writeAudioTags(@NonNull Track track,
										  @Nullable File alternativeFile,
										  @Nullable String yearString,
										  @Nullable String genreString,
										  String artist) {
		Tag tag = null;
		File src = alternativeFile != null ? alternativeFile : track.getFile();
		AudioFile af = null;
		try {

			// If reading fails, nothing has been changed and false is returned. The fields below
			// each have their own try, so a failure on one field does not stop the others.
			af = AudioFileIO.read(src);

			tag = af.getTagOrCreateAndSetDefault();

		} catch (Throwable e) {
			return false;
		}

		if (tag != null) {

			try {
				if (tag.hasField(FieldKey.TITLE)) {
					tag.setField(FieldKey.TITLE, track.title);
				} else {
					tag.addField(FieldKey.TITLE, track.title);
				}
			} catch (Exception e) {
				AppUtils.logException(e);
			}

			try {
				if (tag.hasField(FieldKey.ARTIST)) {
					tag.setField(FieldKey.ARTIST, track.artist);
				} else {
					tag.addField(FieldKey.ARTIST, track.artist);
				}
			} catch (Exception e) {
				AppUtils.logException(e);
			}

			try {
				if (tag.hasField(FieldKey.ALBUM)) {
					tag.setField(FieldKey.ALBUM, track.album);
				} else {
					tag.addField(FieldKey.ALBUM, track.album);
				}
			} catch (Exception e) {
			}

			try {
				if (tag.hasField(FieldKey.TRACK)) {
					// The track number written is trackNumber % 1000. For example, 2005 is written
					// as "5". The dialog displays the same value.
					tag.setField(FieldKey.TRACK, String.valueOf(track.trackNumber % 1000));
				} else {
					tag.addField(FieldKey.TRACK, String.valueOf(track.trackNumber % 1000));
				}
			} catch (Exception e) {
			}

			try {
				// A disc value of 0 or less removes any existing DISC_NO field instead of writing
				// it.
				if (track.getDiscNumber() > 0) {
					if (tag.hasField(FieldKey.DISC_NO)) {
						tag.setField(FieldKey.DISC_NO, String.valueOf(track.getDiscNumber()));
					} else {
						tag.addField(FieldKey.DISC_NO, String.valueOf(track.getDiscNumber()));
					}
				} else {
					if (tag.hasField(FieldKey.DISC_NO)) {
						tag.deleteField(FieldKey.DISC_NO);
					}
				}
			} catch (Exception e) {
			}

			// A null year, album artist or genre leaves that field in the file untouched.
			if (yearString != null) {
				try {
					if (tag.hasField(FieldKey.YEAR)) {
						tag.setField(FieldKey.YEAR, yearString);
					} else {
						tag.addField(FieldKey.YEAR, yearString);
					}
				} catch (Exception e) {
				}
			}

			// This parameter goes to ALBUM_ARTIST. The ARTIST field above always comes from
			// track.artist.
			if (artist != null) {
				try {
					if (tag.hasField(FieldKey.ALBUM_ARTIST)) {
						tag.setField(FieldKey.ALBUM_ARTIST, artist);
					} else {
						tag.addField(FieldKey.ALBUM_ARTIST, artist);
					}
				} catch (Exception e) {
				}
			}

			if (genreString != null) {
				try {
					if (tag.hasField(FieldKey.GENRE)) {
						tag.setField(FieldKey.GENRE, genreString);
					} else {
						tag.addField(FieldKey.GENRE, genreString);
					}
				} catch (Exception e) {
				}
			}

			// CannotWriteException and OutOfMemoryError fall through to the final return false
			// without being logged.
			try {
				AudioFileIO.write(af);
				return true;
			} catch (CannotWriteException e) {
			} catch (Exception ex) {
				Crashlytics.logException(ex);
				return false;
			} catch(OutOfMemoryError oom) {
			}
		}
		return false;
	}

	public static boolean wasEditNoteShown(String object, Context context) {
		SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(context);

		// This returns true only when "shown_edit_<object>" (for example "shown_edit_Album") is
		// already true. It never changes the flag from false.
		if (shp.getBoolean("shown_edit_" + object, false)) {
			shp.edit().putBoolean("shown_edit_" + object, true).apply();
			return true;
		}

		return false;
	}

	public static boolean updateGenre(List<? extends MediaItem> tracks, String genrename, Context context,
                                       String originalName) {

		if (AppUtils.isEmptyCollection(tracks)|| context == null)
			return false;

		boolean success = false;
		// There are two back ends. The custom library adds tracks by genre id, and the MediaStore
		// path edits the genre member tables directly.
		if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
			// ------------------ CUSTOM AUDIO LIB ------------------------
			Genre originalGenre = null;
			if(originalName != null) originalGenre = GenreUtil.getGenreByName(originalName, context);
			TrackUtils.clearGenreCache();
			if (originalGenre != null) new StringBuilder().append("Original Genre id: ").append(originalGenre.id);

			// An empty or null name means the genres should be cleared. On the custom library this
			// deletes the whole original genre, and succeeds only if that delete did.
			if (genrename == null || genrename.length() == 0) {
				// We want to clear genres
				if(originalGenre != null) {
					try {
						success = GenreUtil.deleteGenre(context, originalGenre.id);
					} catch(Throwable e) {
						AppUtils.logException(e);
					}
				}
			} else {
				AudioLibraryDatabase audioLibDB = AudioLibraryDatabase.getInstance(context);
				if (audioLibDB!= null) {
					final int genreId = audioLibDB.getGenreId(genrename);
					// A negative id means the genre could not be resolved, and success stays
					// false.
					if (genreId >= 0) {

						final int[] trackIds = AppUtils.toTrackIds(tracks);

						boolean added = AudioLibraryDatabase.addTracksToGenre(context, genreId, genrename, trackIds);
						if (added) {
							success = true;
							// The original genre is removed only once it has no tracks left.
							if(originalGenre != null && GenreUtil.isGenreEmpty(context, originalGenre.id)) {
								new StringBuilder().append(originalName).append(" was empty deleting.");
								GenreUtil.deleteGenre(context, originalGenre.id);
							} else {
								new StringBuilder().append(originalName).append(" was NOT empty not deleting.");
							}
						}
					}
				}
			}


		} else {
			// ------------------ MEDIASTORE AUDIO LIB ------------------------

			ContentResolver cr = context.getContentResolver();

			if(originalName != null) {
				// Remove the original Genre.
				Genre originalGenre = GenreUtil.getGenreByName(originalName, context);

				if (originalGenre != null) {
					final int[] idToRemove = AppUtils.toTrackIds(tracks);

					// The IN list is built only from int ids, so it holds only digits and commas.
					String where = MediaStore.Audio.Genres.Members.AUDIO_ID + " IN (" + AppUtils.joinInts(",", idToRemove) + ")";

					Uri genreUri = MediaStore.Audio.Genres.Members.getContentUri("external", originalGenre.id);

					int deleted = cr.delete(genreUri, where, null);
					if (deleted > 0) new StringBuilder().append("Deleted ").append(deleted).append("from original Genre.");

					// Delete the genre if it is empty
					if (GenreUtil.isGenreEmpty(context, originalGenre.id)) {
						GenreUtil.deleteGenre(context, originalGenre.id);
					}
				}
			}

			TrackUtils.clearGenreCache();

			// Clearing with an empty name counts as success even if nothing was removed from the
			// original genre.
			if (genrename == null || genrename.length() == 0) {
				success = true;
			} else {

				Genre genre = GenreUtil.getGenreByName(genrename, context);
				Uri tracksUri;

				if (genre != null) {
					tracksUri = MediaStore.Audio.Genres.Members.getContentUri("external", genre.id);
				} else {
					// Create new Genre
					ContentValues v = new ContentValues();
					v.put(MediaStore.Audio.Genres.NAME, genrename);
					// If no genre with this name exists, one is created first, and the tracks are
					// added to it.
					Uri newUri = cr.insert(MediaStore.Audio.Genres.getContentUri("external"), v);
					tracksUri = MediaStore.Audio.Genres.Members.getContentUri("external", ContentUris.parseId(newUri));
				}

				ContentValues[] values = new ContentValues[tracks.size()];
				for (int i = 0; i < tracks.size(); i++) {
					ContentValues v = new ContentValues();
					// Every item must be a Track, or this cast throws. Each item's id is used as
					// its audio id.
					v.put(MediaStore.Audio.Genres.Members.AUDIO_ID, ((Track) tracks.get(i)).id);
					values[i] = v;
				}

				int count = cr.bulkInsert(tracksUri, values);
				if (count > 0) success = true;
			}
		}

		return success;
	}

	public final boolean setSongGenre(Track track, String genreName, Context context) {

		ContentResolver resolver = context.getContentResolver();

		// The old genre is the one captured when the dialog opened, not a parameter. A track is
		// removed from it before it is added to the new one, and the old genre is deleted once it
		// is empty.
		if (genre != null) {
			Genre original = GenreUtil.getGenreByName(genre, context);
			if (original != null) {
				// Remove from old genre
				Uri oldUri = MediaStore.Audio.Genres.Members.getContentUri("external", original.id);
				resolver.delete(oldUri, MediaStore.Audio.Genres.Members.AUDIO_ID + " =?", new String[] { String.valueOf(track.id) });

				if (GenreUtil.isGenreEmpty(context, original.id)) {
					GenreUtil.deleteGenre(context, original.id);
				}
			}
		}

		TrackUtils.clearGenreCache();

		// An empty name only removes the track from its old genre. This method always returns
		// true.
		if (!(genreName == null || genreName.length() == 0)) {

			Genre g = GenreUtil.getGenreByName(genreName, context);

			if (g != null) {
				// Genre exists
				ContentValues v = new ContentValues();
				v.put(MediaStore.Audio.Genres.Members.AUDIO_ID, track.id);
				resolver.insert(MediaStore.Audio.Genres.Members.getContentUri("external", g.id), v);
			} else {
				// Add new genre
				ContentValues v = new ContentValues();
				v.put(MediaStore.Audio.Genres.NAME, genreName);
				Uri newUri = resolver.insert(MediaStore.Audio.Genres.getContentUri("external"), v);

				// Add track to new Genre.
				ContentValues vX = new ContentValues();
				vX.put(MediaStore.Audio.Genres.Members.AUDIO_ID, track.id);
				resolver.insert(MediaStore.Audio.Genres.Members.getContentUri("external", ContentUris.parseId(newUri)),
						vX);

            }

		}

		return true;
	}

	/**
	 * When using SAF, a temporary file needs to be created to save Audio Tags.
	 * @param context
	 * @param musicFileExtension The extension that will be used on the file.
	 * @return a new file in the applications external cache directory.
	 */
	@Nullable
	public static File createTempMusicFile(Context context, String musicFileExtension) {
		if (context == null || musicFileExtension == null) return null;
		File dir = context.getExternalCacheDir();

		if (dir == null || !dir.canWrite()) {
			return null;
		}

		// The name is fixed per extension, so only one temp file per extension exists at a time. A
		// leftover is deleted first, and if that delete or the create fails this returns null.
		final String tempFileString = dir.getAbsolutePath() + File.separator
				+ "tempMusicFile." + musicFileExtension;

		File tempMusicFile = new File(tempFileString);

		if (tempMusicFile.exists()) {
			final boolean deleted = tempMusicFile.delete();
			if (!deleted) {
				return null;
			}
		}

		try {
			return tempMusicFile.createNewFile() ? tempMusicFile : null;
		} catch (IOException e) {
			AppUtils.logException(e);
		}

		return null;
	}

	/**
	 * Copies the content of a document into a file, if there is enough free space.
	 * @param context
	 * @param destDoc the document to read from.
	 * @param src the file to write to.
	 * @param original the file whose size is used for the space check.
	 * @return true if copy was successful. Otherwise false.
	 */
	public static boolean copyWithSpaceCheck(Context context, DocumentFile destDoc, File src,
                                             File original) {

		boolean success = false;

		// Avoid null input and non-accesible inputs.
		if (context == null || destDoc == null || src == null || !destDoc.canRead()
				|| !destDoc.canWrite() || !src.canRead() || !src.canWrite()) {
			return false;
		}

		// -- Checking to see if there's enough space --

		StatFs stat = new StatFs(src.getPath());

		long bytesAvailable;

		int CURRENT_API = Build.VERSION.SDK_INT;
		if (CURRENT_API >= 18) {
			bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
		} else {
			// Before API 18 the block size and count are ints. Casting to long before multiplying
			// keeps the product from overflowing; 4096 * 1,000,000 already exceeds the int range.
			bytesAvailable = (long) stat.getBlockSize() * stat.getAvailableBlocks();
		}

		// The copy needs a margin of 40,000,000 bytes beyond the original's length on the
		// storage the copy is written to. For example, a 5,000,000-byte track needs more than 45,000,000 bytes
		// available, otherwise this returns false and the caller writes the file directly.
		boolean enoughSpace = (float) bytesAvailable > original.length() + 40000000L;

		if (!enoughSpace) {
			com.google.a.a.a.n.b().a("TE", "Space", "Not Enought", 1L);
			return success;
		}

		// Actual copying
        InputStream inputStream = null;
        OutputStream outStream = null;

		try {
			outStream = new FileOutputStream(src);

			inputStream = context.getContentResolver().openInputStream(destDoc.getUri());
			if (inputStream == null) {
				// Can't read document
				return false;
			}

			AppUtils.copyStream(inputStream, outStream);

			success = true;

		} catch (Throwable ex) {
			AppUtils.logException(ex);
			success = false;
		} finally {
			if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException ignored) {

                }
            }
			if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {

                }
            }
		}
		return success;
	}

	/**
	 * Copy a file to a DocumentFile from SAF.
	 * <p>This method will always delete the source file after copying.</p>
	 * @param context
	 * @param sourceFile
	 * @param destDoc
	 * @return true if the file was copied.
	 */
	public static boolean copyFileToDocument(Context context, File sourceFile, DocumentFile destDoc) {
		return copyFileToDocumentOptionalDelete(context, sourceFile, destDoc, true);
	}

	/**
	 * Copy a file to a DocumentFile from SAF, replacing the existing document.
	 * @param context
	 * @param sourceFile
	 * @param destDoc
	 * @param deleteSourceFile Whether the source file should be deleted after the copy operation.
	 * @return true if the file was copied.
	 */
	public static boolean copyFileToDocumentOptionalDelete(Context context, File sourceFile,
                                                           DocumentFile destDoc,
                                                           boolean deleteSourceFile) {
		// Avoid null input and non-accesible inputs.
		if (context == null || sourceFile == null || destDoc == null
				|| !sourceFile.canRead() || !sourceFile.canWrite()
				|| !destDoc.canRead() || !destDoc.canWrite()) {
			return false;
		}

		boolean success = false;

		OutputStream outStream = null;
		FileInputStream inStream = null;
		try {
			DocumentFile tracksDoc = destDoc.getParentFile();

			String mimeType = destDoc.getType();
			String displayName = destDoc.getName();
			boolean deleted = true;
			// Replacing works by deleting the existing document and creating a new one with the
			// same type and name in its parent. If the parent is not a directory, or the delete
			// fails, nothing is written and this returns false.
			if (tracksDoc.isDirectory()) {
				if (destDoc.exists()) {
					deleted = destDoc.delete();
				}

				// After this point the original document is already gone. If createFile or the
				// copy throws, only the source file still holds the data.
				if (deleted) {
					DocumentFile newFile = null;
					try {
						newFile = tracksDoc.createFile(mimeType, displayName);
					} catch (Throwable ex) {
						AppUtils.logException(ex);
						return false;
					}

					outStream = context.getContentResolver().openOutputStream(
							newFile.getUri());


					// Copy the data
					inStream = new FileInputStream(sourceFile);
					AppUtils.copyStream(inStream, outStream);

					try {
						inStream.close();
						outStream.close();

						// The source file is deleted only when both streams closed without
						// throwing. A failure on close leaves the source file in place, but still
						// reports success.
						if (deleteSourceFile) {
							sourceFile.delete();
						}
					} catch (Throwable ignored) {
					}

					success = true;

				}
			}
		} catch (Throwable e) {
			AppUtils.logException(e);

		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Throwable ex) {
				}
			}
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Throwable ex) {
				}
			}

		}
		return success;
	}

	// ---------------------- SAF Helpers -------------------

	private final static String PREF_SD_CARD_URI = "sd_card_uri";

	public static void putUriPreference(Context context, String key, Uri uri) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		// A null URI stores null, which removes the key, so hasSdCardUri returns false afterwards.
		// commit is synchronous, so the value is readable as soon as this returns.
		editor.putString(key, uri == null ? null : uri.toString());
		editor.commit();
	}

	private static Uri getUriPreference(Context context, String key) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String uriString = sp.getString(key, null);
		return uriString != null ? Uri.parse(uriString) : null;
	}

	public static boolean hasSdCardUri(Context context) {
		return getUriPreference(context, PREF_SD_CARD_URI) != null;
	}

	/**
	 * Walks the SD card document tree along the file's path to find its document.
	 * @param context
	 * @param music
	 * @return the matching document, or null if it could not be found.
	 */
	public static DocumentFile findDocumentFile(Context context, File music) {
		String storageRoot = getStorageRootFor(context, music);
		if (storageRoot == null) {
			// Not in external storage.
			return null;
		}

		// Get path of file starting from storage root
		final String relativePath;
		try {
			// The + 1 skips the separator after the root. With root "/storage/sd" and file
			// "/storage/sd/Music/a.mp3" this yields "Music/a.mp3", which splits into "Music" and
			// "a.mp3".
			relativePath = music.getCanonicalPath().substring(storageRoot.length() + 1);
		} catch (IOException ex) {
			return null;
		}

		Uri treeUri = getUriPreference(context, PREF_SD_CARD_URI);
		if (treeUri == null) {
			return null;
		}

		DocumentFile doc = DocumentFile.fromTreeUri(context, treeUri);
		if (doc == null) {
			return null;
		}
		DocumentFile documentFile = null;
		String[] parts = relativePath.split("\\/");
		// The stored tree URI is treated as the storage root, and each path segment is resolved
		// one level at a time. A missing segment at any level returns null.
		for (int i = 0; i < parts.length; i++) {
			DocumentFile nextDocument = doc.findFile(parts[i]);

			if (nextDocument == null) {

				return null;
			}
			doc = nextDocument;
		}

		documentFile = doc;

		return documentFile;
	}

	public static String getTextOrDefault(EditText editText, @Nullable String defValue) {
		CharSequence defaultText = editText.getText();
		// Only a non-empty field is trimmed, so a field of only spaces yields "" rather than
		// defValue.
		return defaultText != null && defaultText.length() > 0
				? defaultText.toString().trim() : defValue;
	}

	/**
	 * Get the external storage root folder a file appears to live within.
	 * <p>
	 * If the path isn't under a known external storage root, returns null.
	 */
	@Nullable
	private static String getStorageRootFor(Context context, File file) {
		if (context == null || file == null) {
			return null;
		}
		final String[] storageRoots = getExternalStorageRoots(context);
		try {
			for (int i = 0; i < storageRoots.length; i++) {
				// This compares canonical paths by prefix, and the first matching root wins. The
				// roots are canonicalized as well, so symlinked mount points still compare equal.
				if (file.getCanonicalPath().startsWith(storageRoots[i])) {
					return storageRoots[i];
				}
			}
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * Get the roots of all secondary external storages.
	 */
	@TargetApi(19)
	@NonNull
	private static String[] getExternalStorageRoots(Context context) {
		List<String> roots = new ArrayList<>();
		for (File file: context.getExternalFilesDirs("external")) {
			if (file == null) continue;
			// This skips the primary storage, so only secondary volumes count as roots. Null
			// entries (volumes that are not available) are skipped too.
			if (file.equals(context.getExternalFilesDir("external"))) continue;
			int index = file.getAbsolutePath().lastIndexOf("/Android/data");
			if (index < 0) {
				new StringBuilder().append("Unexpected external file dir: ").append(file.getAbsolutePath());
				continue;
			}
			// This cuts the app-specific suffix off. For example,
			// "/storage/sd/Android/data/<package>/files/external" becomes "/storage/sd".
			// Directories without "/Android/data" are ignored.
			String path = file.getAbsolutePath().substring(0, index);
			try {
				path = new File(path).getCanonicalPath();
			} catch (IOException ex) {
			}
			roots.add(path);
		}
		return roots.toArray(new String[roots.size()]);
	}

	/**
	 * @param activity
	 * @param musicFile
	 * @return True if a permission for using another document has to be accquired.
	 */
	public static boolean needsSdCardPermission(FragmentActivity activity, File musicFile) {
		// Permission is needed only on Lollipop and later, when no SD card tree URI is stored and
		// the file itself is not writable.
		return AppUtils.hasLollipop && musicFile != null
                && !TagEditorDialog.hasSdCardUri(activity) && !musicFile.canWrite();
	}

	public static void showSdCardPermissionDialog(FragmentActivity activity) {
		if (activity == null) {
			return;
		}

		Builder b = new Builder(activity);

		b.setTitle(R.string.missing_write_access);
		b.setMessage(activity.getString(R.string.sd_card_info)
                + "\n\n" + activity.getString(R.string.sd_card_select_help));
		b.setNegativeButton(android.R.string.cancel, null);
		// The dialog cannot be dismissed by tapping outside it or by pressing back, only through
		// its buttons. An error while showing it is logged rather than thrown.
		b.setCancelable(false);

		b.setPositiveButton(R.string.select_sd_card, new MediaScanClickListener(activity));

		AlertDialog d = b.create();
		ThemeHelper.styleDialog(d, activity);

		try {
			d.show();
		} catch (Throwable e) {
			AppUtils.logException(e);
		}
	}

}
