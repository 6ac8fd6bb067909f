/*
 * Renames an album and can also change its album artist, year and genre, first in each track file
 * and then in the library. onPreExecute shows a progress dialog with a cancel button.
 * doInBackground runs updateAlbum, which publishes one step per track plus one for the library
 * write. onProgressUpdate copies progress and maxProgress into the dialog. onPostExecute turns
 * albumUpdated and filesUpdated into a toast, clears caches on any success and refreshes the
 * activity. The library write goes to AudioLibraryDatabase's "audio" table or to the MediaStore,
 * as AudioLibraryDatabase.isUseCustomAudioLib decides.
 */
package com.ixvivio.bpcommon.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore.Audio.Media;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.Album;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AlbumArtUtils;
import com.ixvivio.bpcommon.util.AlbumLookup;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ArtistUtils;
import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ms.pluto.player.R;

import java.util.List;

final class AlbumEditTask extends AsyncTask<Void, Void, Void> {
	private ProgressDialog progressDialog;
	/**
	 * Written on the background thread and read in onProgressUpdate; for 4 tracks maxProgress is
	 * 5, and progress reaches 5 after the library step.
	 */
	private int progress, maxProgress;
	private String updatingMessage;
	/** True if the album was updated in the library. */ 
	boolean albumUpdated = false;
	/**
	 * Starts true and is cleared by any saveTags call that fails, so it stays true only if every
	 * track was saved.
	 */
	private boolean filesUpdated = true;
	/**
	 * False when reading the year field threw; then no year goes into the tags or the library.
	 */
	private boolean yearReadable = true;

	/**
	 * Supplies the year field and the original artist, year, genre and title that every change is
	 * compared against.
	 */
	final TagEditorDialog fragment;
	private final Context context;
	private Album album;
	/**
	 * New album artist; null, or a value equal to fragment.artist, leaves track and album artists
	 * as they are.
	 */
	@Nullable
	private final String albumArtist;
	/**
	 * New genre; null or empty leaves the genre unchanged.
	 */
	@Nullable
	private final String genre;
	
	AlbumEditTask(TagEditorDialog fragment,
				  Album album, Context context,
				  @Nullable String albumArtist,
				  @Nullable String genre){
		this.fragment = fragment;
		this.album = album;
		this.context = context;
		this.albumArtist = albumArtist;
		this.genre = genre;
	}
	
	@Override
	protected final void onPreExecute() {
		// Runs on the UI thread before doInBackground, so the dialog exists before any
		// publishProgress; with setCancelable(false) the neutral button is the way to cancel.
		updatingMessage = fragment.getString(R.string.updating_tags);
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(updatingMessage);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, fragment.getString(android.R.string.cancel), new AlbumEditCancelListener(this));
		progressDialog.show();
		super.onPreExecute();
	}
	
	@Override
	protected final Void doInBackground(Void... params) {
		return updateAlbum();
	}
	
	/**
	 * Results go out through albumUpdated, filesUpdated and album, which onPostExecute reads, not
	 * through the return value. An early return keeps the flags as set so far: an empty title
	 * returns with albumUpdated false and filesUpdated true, which gives the mixed toast.
	 */
	private Void updateAlbum() {
		if (album == null || album.title == null || album.title.length() == 0) 
			return null;
		
		// Get tracks in album
		List<Track> songs = AlbumLookup.getAlbumSongs(album, context);
		if (songs == null)
			return null;
		
		// One step per track plus one for the library write, so 10 tracks give a maximum of 11.
		maxProgress = songs.size() + 1;
		
		// Parse Year
		String year = null;
		// If reading the field throws, only the year change is dropped; the rest of the edit goes
		// on.
		try {
			year = fragment.trackField.getText().toString().trim();
			yearReadable = true;
		}
		catch(Exception e) {
			yearReadable = false;
		}
		
		boolean genreChanged = false;
		// The genre changes only if the original is not the multiple-genres text, the new one is
		// non-empty and different, and updateGenre succeeds; genreChanged then makes saveTags
		// write the new genre into each file.
		if (!"* Multiple Genres found *".equals(fragment.genre) 
				&& !AppUtils.isEmptyString(genre) 
				&& !genre.equals(fragment.genre) 
				&& TagEditorDialog.updateGenre(songs, genre, context, fragment.genre)) {
			genreChanged = true;
			new StringBuilder("Successfully changed database genre title to: ").append(genre);
		}
		
		// Stays null until a differing album artist is seen, then goes to saveTags for this and
		// each later track.
		String correctArtist = null;
		
		// Update tags in all tracks
		for(Track track : songs) {
			// Counted before the null check, so null tracks still move the bar.
			progress++;
			publishProgress();
			if (track == null)
				continue;
			
			track.album = album.title;
			// album.id is also the id matched against ALBUM_ID in the MediaStore update below.
			track.albumId = album.id;
			
			if (albumArtist != null)
				if (!albumArtist.equals(fragment.artist)) {
					track.artist = albumArtist;
					correctArtist = albumArtist;
					new StringBuilder("Changing Album Artist to: ").append(albumArtist);
				} else {
					new StringBuilder("Not changing Artist, originalArtist: ").append(fragment.artist)
							.append(" albumArtistTitle: ").append(albumArtist);
				}
			
			// The year goes to saveTags only when it was read, is non-empty and differs from
			// fragment.year; otherwise null is passed.
			String str = null;
			if (year != null && year.length() > 0 && !year.equals(fragment.year) 
					&& yearReadable)
				str = year;
			
			filesUpdated &= TagEditorDialog.saveTags(context, track, str, genreChanged ? genre : null, correctArtist);
			// Checked after each save, so a cancel finishes the current file and skips the library
			// write.
			if (isCancelled() || context == null) {
				return null;
			}
		}
		// The last step, for the library write, brings progress up to maxProgress.
		progress++;
		publishProgress();
			
		try {
			// Both branches match rows by the old album.id and write the new title and, if valid,
			// the year.
			if (AudioLibraryDatabase.isUseCustomAudioLib(fragment.getActivity())) {
				AudioLibraryDatabase database = AudioLibraryDatabase.getInstance(context);
				
				if (database == null)
					return null;
				
				ContentValues cv = new ContentValues();
				cv.put(Media.ALBUM, album.title);
				if (albumArtist != null)
					if (!albumArtist.equals(fragment.artist)) {
						album.artist = albumArtist;
					}
				
				// The id the renamed album will have is looked up from the first track's path and
				// folder; with no tracks get(0) throws, and the catch below leaves albumUpdated
				// false.
				Track firstTrack = songs.get(0);
				int newAlbumId = database.getAlbumId(context, album.title, album.artist, firstTrack.path, firstTrack.getParentPath());
				
				// The year is stored only if it parses as an integer: "1999" is written, while
				// "late 90s" is logged and left out.
				if (year != null && !year.equals(fragment.year)
						&& yearReadable && year.length() > 0) {
					try {
						Integer.parseInt(year);
						cv.put(Media.YEAR, year);
					} catch(NumberFormatException nfe) {
						AppUtils.logException(new NumberFormatException("Not a number: " + year));
					}
				}
				
				String[] selectArgs = new String[]{String.valueOf(album.id)};
				
				// Old art is loaded only for ids not marked as having no artwork, and it is moved
				// only if a bitmap was found.
				Bitmap oldAlbumArt = null;
				if (!AlbumArtUtils.noArtworkIds.get(album.id))
					oldAlbumArt = AlbumArtUtils.loadAlbumBitmap(context, album.id);
				
				// The old album's rows take the new title and year, as in the MediaStore below.
				database.getWritableDatabase().update("audio", cv, Media.ALBUM_ID + " =?", selectArgs);
				// Reloads the album under the id computed before the update, so the art can move
				// from the old album to it.
				Album updatedAlbum = AlbumLookup.getAlbumById(newAlbumId, context);
				if (oldAlbumArt != null) 
					AlbumArtUtils.moveAlbumArt(album, updatedAlbum, context);
				
				// From here album.id holds the new id, which the loop below copies into every
				// track.
				album.id = updatedAlbum.id;
				albumUpdated = true;
			} else {
				// MediaStore branch: the tracks keep the old id until the new one is read back by
				// title.
				ContentResolver res = context.getContentResolver();
				ContentValues cv = new ContentValues();
				
				cv.put(Media.ALBUM, album.title);
				
				for(Track song : songs){
					song.album = album.title;
					song.albumId = album.id;
				}
				
				// ARTIST is written only when the album artist changes; ARTIST_ID is added only if
				// an artist of that name is found.
				if (albumArtist != null) {
					if (!albumArtist.equals(fragment.artist)) {
						cv.put(Media.ARTIST, albumArtist);
						Artist artistObj = ArtistUtils.getArtistByName(albumArtist, context);
						if (artistObj != null)
							cv.put(Media.ARTIST_ID, artistObj.id);
						for(Track track : songs)
							track.artist = albumArtist;
					}
				}
				
				if (year != null && !year.equals(fragment.year)
						&& yearReadable && year.length() > 0) {
					try {
						Integer.parseInt(year);
						cv.put(Media.YEAR, year);
					} catch(NumberFormatException nfe) {
						AppUtils.logException(new NumberFormatException("Not a number: " + year));
					}
				}
				
				String[] selectArgs = new String[]{ String.valueOf(album.id) };
				
				Bitmap oldAlbumArt = null;
				if (!AlbumArtUtils.noArtworkIds.get(album.id))
					oldAlbumArt = AlbumArtUtils.loadAlbumBitmap(context, album.id);
				
				// update is the number of changed MediaStore rows; zero leaves albumUpdated false.
				int update = res.update(Media.EXTERNAL_CONTENT_URI, 
						cv, Media.ALBUM_ID + " =?", selectArgs);
				if (update > 0) {
					
					// With merged albums, every album in album.subAlbums gets the same values under
					// its own id.
					if (AlbumLookup.isMergeAlbums(context)
							&& album.subAlbums != null) {
						for(Album albumTmp : album.subAlbums) {
							String[] selectionArgs_0 = new String[] { String.valueOf(
									albumTmp.id) };
							res.update(Media.EXTERNAL_CONTENT_URI, cv,
									Media.ALBUM_ID + " =?", selectionArgs_0);
						}
					}
					
					// Read back by the new title to get the current id and sub-albums; null ends
					// the task with albumUpdated false.
					Album updatedAlbum = AlbumLookup.getAlbumByName(album.title, context);
					if (updatedAlbum == null)
						return null;
					
					if (AlbumLookup.isMergeAlbums(context))
						album.subAlbums = updatedAlbum.subAlbums;
					if (oldAlbumArt != null)
						AlbumArtUtils.moveAlbumArt(album, updatedAlbum, context);
					album.id = updatedAlbum.id;
					albumUpdated = true;
				}
			}
			
			// Points every track at the final title and id; an earlier return skips this step.
			for(Track track : songs){
				track.album = album.title;
				track.albumId = album.id;
			}
		} catch(Throwable e) {
			AppUtils.logException(e);
			albumUpdated = false;
		}
		return null;
	}
	
	@Override
	protected final void onPostExecute(Void result) {
		// AsyncTask calls this on the UI thread only if the task was not cancelled. When both
		// parts fail, the message names the new title and the title is restored after it; in the
		// mixed case the title is restored first.
		if (context == null)
			return;
		try {
			if (progressDialog != null)
				progressDialog.dismiss();
			
			String toastMsg;
			if (albumUpdated && filesUpdated) {
				toastMsg = context.getString(R.string.Tag_Edit_Successfully_updated_X, album.title);
				// Caches are cleared in every case where either part succeeded, so lists reload
				// the new tags.
				TrackUtils.clearSongCaches();
				TrackUtils.clearArtistCache();
			} else if (!albumUpdated && !filesUpdated) { 
				toastMsg = context.getString(R.string.Tag_Edit_Failed_to_update_X, album.title);
				album.title = fragment.musicTitle; // restore the original title
			} else { // combined response
				if (albumUpdated) {
					toastMsg = context.getString(R.string.Tag_Edit_Successfully_updated_X, album.title)+"\n";
					TrackUtils.clearSongCaches();
					TrackUtils.clearArtistCache();
				} else {
					album.title = fragment.musicTitle;
					toastMsg = context.getString(R.string.Tag_Edit_Failed_to_update_X, album.title)+"\n";
				}
				if (filesUpdated) {
					toastMsg += context.getString(R.string.tag_edit_success_updated_files);
					TrackUtils.clearSongCaches();
					TrackUtils.clearArtistCache();
				} else {
					toastMsg += context.getString(R.string.tag_edit_failed_updated_files);
				}
			}
			// Refreshes the activity whatever the outcome, so the screen shows the restored or the
			// new title.
			NavigationHelper.refreshActivity(context);
			Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show();

		} catch (Exception e) {}
		super.onPostExecute(result);
	}
	
	@Override
	protected final void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
		try {	
			if (progressDialog != null) {
				progressDialog.setMax(maxProgress);
				progressDialog.setProgress(progress);
			}
		} catch (Throwable e) {}
	}
}
