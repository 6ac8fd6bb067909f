/*
 * Renames a genre: writes the new genre into each of its track files, then calls
 * TagEditorDialog.updateGenre to change it in the library. The lifecycle matches the album and
 * artist tasks. A progress dialog has a cancel button and one step per track plus one. After the
 * work, a toast built from genreUpdated and filesUpdated is shown and the activity is refreshed.
 */
package com.ixvivio.bpcommon.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixvivio.bpcommon.model.Genre;
import com.ixvivio.bpcommon.model.Track;
import com.ixvivio.bpcommon.util.GenreUtil;
import com.ixvivio.bpcommon.util.NavigationHelper;
import com.ixvivio.bpcommon.util.TrackUtils;
import com.ms.pluto.player.R;

import java.util.List;

final class GenreEditTask extends AsyncTask<Void, Void, Void> {
	private ProgressDialog progressDialog;
	private int progress, maxProgress;
	private String updatingMessage;
	/** True if Genre updated. */ 
	boolean genreUpdated = false;
	boolean filesUpdated = true;
	/**
	 * Holds the new title and the id used to find the songs; on failure the title is set back to
	 * fragment.musicTitle.
	 */
	private Genre genre;
	final TagEditorDialog fragment;
	private final Context context;
	
	GenreEditTask(TagEditorDialog listener, 
					Genre genre, Context context){
		this.fragment = listener;
		this.genre = genre;
		this.context = context;
	}
	
	@Override
	protected final void onPreExecute() {
		updatingMessage = fragment.getString(R.string.updating_tags);
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(updatingMessage);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, fragment.getString(android.R.string.cancel), new GenreEditCancelListener(this));
		progressDialog.show();
		super.onPreExecute();
	}
	
	@Override
	protected final Void doInBackground(Void... arg0) {
		// A null title ends the task with genreUpdated false and filesUpdated true, which gives
		// the mixed toast.
		if (genre == null || genre.title == null) 
			return null;

		// Get tracks of genre
		List<Track> songs = GenreUtil.getGenreSongs(context, genre.id);
		if (songs == null) {
			// A null track list is reported as a failure, with no file or library change.
			genreUpdated = false;
			filesUpdated = false;
			new StringBuilder("Error No tracks found for: ").append(genre.title);
			return null;
		}
		// Checked after the list loads; an unchanged title returns with genreUpdated false and
		// filesUpdated true, so the mixed toast is shown.
		if (genre.title.equals(fragment.musicTitle))
			return null; // no Change
		
		// For 6 tracks the maximum is 7: six file saves and the library step.
		maxProgress = songs.size() + 1;

		// Update tags in all tracks
		for(Track track : songs) {
			progress++;
			publishProgress();
			// Combined for every track, so it stays false once any save fails.
			filesUpdated &= TagEditorDialog.saveTags(context, track, null, genre.title, null);
			if (isCancelled() || context == null) {
				return null;
			}
		}
		
		progress++;
		publishProgress();
		// genreUpdated comes only from updateGenre, which gets the songs and the old title; a
		// cancelled task never reaches this call.
		genreUpdated = TagEditorDialog.updateGenre(songs, genre.title, context, fragment.musicTitle);
		return null;
	}
	
	@Override
	protected final void onPostExecute(Void result) {
		// Called only when the task was not cancelled. When both parts fail, the title is restored
		// before the message, so the toast names the original genre.
		if (context == null)
			return;
		try {
			if (progressDialog != null)
				progressDialog.dismiss();
			
			String toastMsg;
			if (genreUpdated && filesUpdated) {
				toastMsg = context.getString(R.string.Tag_Edit_Successfully_updated_X, genre.title);
				TrackUtils.clearSongCaches();
				TrackUtils.clearFolderCache();
			} else if (!genreUpdated && !filesUpdated) { 
				genre.title = fragment.musicTitle; // restore the original title
				toastMsg = context.getString(R.string.Tag_Edit_Failed_to_update_X, genre.title);
			} else { // combined response
				if (genreUpdated) {
					toastMsg = context.getString(R.string.Tag_Edit_Successfully_updated_X, genre.title)+"\n";
					TrackUtils.clearSongCaches();
					TrackUtils.clearFolderCache();
				} else {
					genre.title = fragment.musicTitle;
					toastMsg = context.getString(R.string.Tag_Edit_Failed_to_update_X, genre.title)+"\n";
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
