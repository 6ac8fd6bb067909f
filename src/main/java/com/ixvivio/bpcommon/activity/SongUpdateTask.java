/*
 * Saves edited tags for one track in the background. It writes the tags to the audio file, then
 * updates either the app's own audio table or the system media store, depending on the custom
 * library setting. A progress dialog appears before the work starts. When the work ends, a toast
 * reports which of the two writes succeeded and the screen is refreshed. The fileUpdated and
 * databaseUpdated flags carry that outcome from the background step to the UI step, and the
 * fragment's title, artist, album, track number and genre act as the previous values the edited
 * track is compared against.
 */
package com.ixvivio.bpcommon.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Media;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.database.ImageInfo;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ArtistUtils;
import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ms.pluto.player.R;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;

final class SongUpdateTask extends AsyncTask<Void, Void, Void>
{
	final TagEditorDialog fragment;

	private com.ixvivio.bpcommon.model.Track song;
	private ProgressDialog progressDialog;
	private final Context context;

	@Override
	protected final Void doInBackground(Void... params) 
	{
		return writeTags();
	}

	@Override
	protected final void onPostExecute(Void result) 
	{
		if(context != null)
		{
			// When the database write failed, the in-memory track goes back to the fragment's
			// previous title, artist, album and track number, which also drops the disc encoding
			// applied in writeTags.
			if(!databaseUpdated)
			{
				song.title = fragment.musicTitle;
				song.artist = fragment.artist;
				song.album = fragment.album;
				song.trackNumber = fragment.trackNumber;
			}
			try 
			{
				if(progressDialog != null)
					progressDialog.dismiss();
				String message;
				// The message names which write failed: a saved file with a failed table update,
				// for example, gives the mixed file-success text.
				if(fileUpdated && databaseUpdated)
					message = context.getString(
							R.string.Tag_Edit_Successfully_updated_X, song.title);
				else if(fileUpdated)
					message = "Successfully updated music file.\nFailed to update the database.";
				else if(databaseUpdated)
					message = "Failed to update music file.\nSuccessfully updated the database.";
				else
					message = context.getString(
							R.string.Tag_Edit_Failed_to_update_X, song.title);
				Toast.makeText(context, message,
						Toast.LENGTH_LONG).show();
				NavigationHelper.refreshActivity(context);
			}
			catch (Exception e) 
			{
			}
			super.onPostExecute(result);
		}
	}
	@Override
	protected final void onPreExecute() 
	{
		if(context == null)
			super.onPreExecute();
		else
		{
			// The dialog is indeterminate, and its cancel listener cancels this task, which
			// writeTags checks at its start and again before the media store update.
			progressDialog = ProgressDialog.show(context, null, fragment.getString(R.string.updating_tags), true, false, 
					new TagUpdateCancelListener(this));
			super.onPreExecute();
		}
	}
	boolean fileUpdated = false;
	boolean databaseUpdated = false;

	@SuppressWarnings("deprecation")
	private Void writeTags()
	{
		// A missing context or track, or an empty title, skips all writes; both flags stay false,
		// so the failure message is shown.
		if(context == null || song == null || song.title == null || song.title.length() == 0)
			return null;
		if(isCancelled())
			return null;

		String genre = "";
		if(fragment.genreField != null)
		{
			if(fragment.genreField.getText() != null)
				genre = fragment.genreField.getText().toString();
		}
		//Track number
		song.trackNumber = song.trackNumber % 1000;
		song.trackNumber += fragment.discNumber*1000;
		AppUtils.logValue("Tracknum:" + song.trackNumber + " DISC: " + fragment.discNumber);
		genre = genre.trim();
		final ImageInfo imageInfo = AudioLibraryDatabase.getTrackMetadata(context, song);
		String newAlbumArtPath = null;
		// The album art path from the track's metadata is passed on only for the custom library;
		// otherwise saveTags receives null.
		boolean useCustomAudioLibrary = AudioLibraryDatabase.isUseCustomAudioLib(context);
		if(useCustomAudioLibrary)
			newAlbumArtPath = imageInfo.url;
		// A null genre is passed when the field is blank or the track had no genre before.
		if(genre.equals("") || fragment.genre == null)
			fileUpdated = TagEditorDialog.saveTags(context, song, null, null, newAlbumArtPath);
		else
			fileUpdated = TagEditorDialog.saveTags(context, song, null, genre, newAlbumArtPath);

		if(AudioLibraryDatabase.isUseCustomAudioLib(fragment.getActivity()))
		{
			AudioLibraryDatabase db = AudioLibraryDatabase.getInstance(context);
			if(db != null)
			{
				SQLiteDatabase sqlDb = db.getWritableDatabase();
				ContentValues cv = new ContentValues(3);
				cv.put(AudioColumns.TITLE, song.title);
				cv.put(AudioColumns.TITLE_KEY, TrackUtils.getSortName(song.title));
				cv.put(AudioColumns.TRACK, song.trackNumber);
				// Artist and album columns are written only when their ids resolve to something
				// other than -1; otherwise the row keeps its previous artist or album.
				int artistID = db.getArtistId(song.artist);
				if(artistID != -1)
				{
					cv.put(AudioColumns.ARTIST, song.artist);
					cv.put(AudioColumns.ARTIST_ID, artistID);
				}
				try
				{

					AudioFile f = AudioFileIO.read(song.getFile());
					f.getTagOrCreateAndSetDefault();

				}
				catch (Throwable e) {
				}
				// getAlbumId also receives the art path and the track's own and parent paths, and
				// a resolved id is copied onto the track.
				int albumID = db.getAlbumId(context, song.album, newAlbumArtPath, song.path, song.getParentPath());
				if(albumID != -1)
				{
					song.albumId = albumID;
					cv.put(AudioColumns.ALBUM, song.album);
					cv.put(AudioColumns.ALBUM_ID, albumID);
				}
				// In both stores the row is matched on song.id.
				String whereClaus = "id = " + song.id;
				int rows = sqlDb.update("audio", cv, whereClaus, null);
				if(rows > 0)
					databaseUpdated = true;
			}
			else
				databaseUpdated = false;
		}
		else
		{
			ContentResolver cr = context.getContentResolver();
			// The title is always written; artist, album and track number are written only when
			// they differ from the fragment's previous values.
			ContentValues values = new ContentValues();
			values.put(AudioColumns.TITLE, song.title);
			if(song.artist != null && !song.artist.equals(fragment.artist))
			{
				com.ixvivio.bpcommon.model.Artist ar = ArtistUtils.getArtistByName(song.artist, context);
				if(ar != null)
					values.put(AudioColumns.ARTIST_ID, ar.id);
				values.put(AudioColumns.ARTIST, song.artist);
				TrackUtils.clearFolderCache();
			}
			if(song.album != null && !song.album.equals(fragment.album))
			{
				com.ixvivio.bpcommon.model.Album a = com.ixvivio.bpcommon.util.AlbumLookup.getAlbumByName(song.album, context);
				if(a != null)
				{
					values.put(AudioColumns.ALBUM_ID, a.id);
					song.albumId = a.id;
				}
				values.put(AudioColumns.ALBUM, song.album);
				TrackUtils.clearArtistCache();	
			}
			if(song.trackNumber != fragment.trackNumber)
				values.put(AudioColumns.TRACK, song.trackNumber);

			String selection = "_id =?";
			String[] selectionArgs = {String.valueOf(song.id)};
			String newGenre = null;
			try
			{
				try
				{
					newGenre = fragment.genreField.getText().toString().trim();
				}
				catch (NullPointerException e) {/*Genre field might not be initialized*/}
				// A previous genre with a blank new one is cleared, a non-blank new genre is set
				// when none existed or when it differs, and an unchanged genre is left alone.
				if(fragment.genre != null && (newGenre == null || newGenre.length() == 0))
				{
					fragment.setSongGenre(song, null, context);
				}
				else if(fragment.genre == null && newGenre != null && newGenre.length() > 0)
				{
					fragment.setSongGenre(song, newGenre, context);
				}
				else if(fragment.genre != null && !fragment.genre.equals(newGenre) && newGenre != null && newGenre.length() > 0)
				{
					fragment.setSongGenre(song, newGenre, context);
				}
			}
			catch(Exception e)
			{
				Crashlytics.logException(e);}
			// Genre changes made above are already applied if the task returns here.
			if(isCancelled())
				return null;
			try 
			{
				int rows = cr.update(Media.EXTERNAL_CONTENT_URI, values, selection, selectionArgs);
				if(rows > 0)
				{
					// Under the cache lock, the cached copy of this track receives the saved title
					// so it matches the media store.
					synchronized (TrackUtils.songCache) {
						com.ixvivio.bpcommon.model.Track s = (com.ixvivio.bpcommon.model.Track) TrackUtils.songCache.get(song.id);
						if(s != null)
							s.title = song.title;
						databaseUpdated = true;
					}
				}
			}
			catch (Exception e) {
			}
		}
		return null;
	}

	SongUpdateTask(TagEditorDialog fragment, com.ixvivio.bpcommon.model.Track song,
			Context context)
	{
		this.fragment = fragment;
		this.song = song;
		this.context = context;
	}
}
