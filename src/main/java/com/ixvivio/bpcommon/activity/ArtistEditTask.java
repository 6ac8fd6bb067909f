/*
 * Renames an artist: writes the new name into each of the artist's track files, then updates that
 * artist's rows in AudioLibraryDatabase's "audio" table or the MediaStore. The lifecycle is the
 * one the album task uses. A progress dialog has a cancel button, there is one step per track plus
 * one for the library, and the toast is built from artistUpdated and filesUpdated before the
 * activity refreshes. artist is changed in place: it takes the new id after a successful library
 * update, and it takes the original title back on failure.
 */
package com.ixvivio.bpcommon.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.provider.MediaStore.Audio.Media;
import android.widget.Toast;

import com.ixvivio.bpcommon.database.AudioLibraryDatabase;
import com.ixvivio.bpcommon.model.Artist;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.ArtistUtils;
import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ms.pluto.player.R;

import java.util.List;

final class ArtistEditTask extends AsyncTask<Void, Void, Void> {
	private ProgressDialog progressDialog;
	private int progress, maxProgress;
	private String updatingMessage;
	/** True if the artist was updated in the library. */ 
	boolean artistUpdated = false;
	/** True if Files updated */
	boolean filesUpdated = true;
	/**
	 * Carries the new title and the old id; the old id selects the rows to update.
	 */
	private Artist artist;
	final TagEditorDialog fragment;
	private final Context context;
	
	ArtistEditTask(TagEditorDialog fragment, 
					Artist artist, Context context) {
		this.fragment = fragment;
		this.artist = artist;
		this.context = context;
	}
	
	@Override
	protected final void onPreExecute() {
		updatingMessage = fragment.getString(R.string.updating_tags);
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(updatingMessage);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, fragment.getString(android.R.string.cancel), new ArtistEditCancelListener(this));
		progressDialog.show();
		super.onPreExecute();
	}
	
	@Override
	protected final Void doInBackground(Void... params) {
		return updateArtist();
	}
	
	/**
	 * Each track's artist is set before saveTags so the file gets the new name; the other three
	 * values are passed as null. An empty title returns with artistUpdated false and filesUpdated
	 * true.
	 */
	private Void updateArtist() {
		if (artist == null || artist.title == null || artist.title.length() == 0) 
			return null;
		
		// Get tracks by artist
		List<Track> songs = ArtistUtils.getArtistTracks(artist.id, context);
		if (songs == null)
			return null;
		
		// Ten tracks give a maximum of 11: ten file steps and one library step.
		maxProgress = songs.size() + 1;
		
		// Update tags in all tracks
		for(Track track : songs) {
			progress++;
			publishProgress();
			track.artist = artist.title;
			// A failed save of any track sets filesUpdated to false.
			if (!TagEditorDialog.saveTags(context, track, null, null, null))
				filesUpdated = false;
			if (isCancelled() || context == null) {
				return null;
			}
		}
		
		if (context == null)
			return null;
		
		if (AudioLibraryDatabase.isUseCustomAudioLib(context)) {
			AudioLibraryDatabase database = AudioLibraryDatabase.getInstance(context);
			
			if (database == null)
				return null;
			// The id for the new name is fetched first so rows under the old id can be moved to
			// it.
			int newArtistID = database.getArtistId(artist.title);
			ContentValues cv = new ContentValues();
			cv.put(Media.ARTIST_ID, newArtistID);
			cv.put(Media.ARTIST, artist.title);
			progress++;
			publishProgress();
			for(Track song : songs)
				song.artist = artist.title;
			try {
				SQLiteDatabase db = database.getWritableDatabase();
				// Rows are matched by the old id in the where clause; artist.id takes the new id
				// only if at least one row changed.
				int update = db.update("audio", cv, Media.ARTIST_ID +" = "+ artist.id, null);
				if (update > 0) {
					artistUpdated = true;
					artist.id = newArtistID;
				}
			} catch(Throwable e) {
				AppUtils.logException(e);
			}
		} else {
			ContentResolver res = context.getContentResolver();
			ContentValues cv = new ContentValues();
			cv.put(Media.ARTIST, artist.title);
			progress++;
			publishProgress();
			for(Track track : songs)
				track.artist = artist.title;
			// Rows with the old ARTIST_ID get the new name; the new id is then read back by name
			// and stays the old one if no artist is found.
			String[] selectArgs = new String[]{ String.valueOf(artist.id) };
			int update = res.update(Media.EXTERNAL_CONTENT_URI, cv, Media.ARTIST_ID + " =?",
					selectArgs);
			if (update > 0) {
				artistUpdated = true;
				
				Artist newArtistObj = ArtistUtils.getArtistByName(artist.title, context);
				if (newArtistObj != null)
					artist.id = newArtistObj.id; 
			}
		}
		return null;
	}
	
	@Override
	protected final void onPostExecute(Void result) {
		// Called only when the task was not cancelled. When both parts fail, the title is restored
		// first, so the toast names the original title; caches are cleared in every case where
		// either part succeeded.
		if (context == null)
			return;
		try {
			if (progressDialog != null)
				progressDialog.dismiss();
			
			String toastMsg;
			if (artistUpdated && filesUpdated) {
				toastMsg = context.getString(R.string.Tag_Edit_Successfully_updated_X, artist.title);
				TrackUtils.clearSongCaches();
				TrackUtils.clearFolderCache();
			} else if (!artistUpdated && !filesUpdated) { 
				artist.title = fragment.musicTitle; // restore the original title
				toastMsg = context.getString(R.string.Tag_Edit_Failed_to_update_X, artist.title);
			} else { // combined response
				if (artistUpdated) {
					toastMsg = context.getString(R.string.Tag_Edit_Successfully_updated_X, artist.title)+"\n";
					TrackUtils.clearSongCaches();
					TrackUtils.clearFolderCache();
				} else {
					artist.title = fragment.musicTitle;
					toastMsg = context.getString(R.string.Tag_Edit_Failed_to_update_X, artist.title)+"\n";
				}
				if (filesUpdated) {
					toastMsg += context.getString(R.string.tag_edit_success_updated_files);
					TrackUtils.clearSongCaches();
					TrackUtils.clearFolderCache();
				} else {
					toastMsg += context.getString(R.string.tag_edit_failed_updated_files);
				}
			}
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
