/*
 * Searches the media store for tracks whose title, artist or album contains the query text, builds
 * Track objects on a background thread, and then hands them to the tag viewer's adapter. The
 * activity's info view appears when nothing was found, and its progress bar is hidden once results
 * arrive.
 */
package com.ixvivio.bpcommon.activity;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Media;
import android.view.View;

import com.ixvivio.bpcommon.util.TrackUtils;

import java.util.ArrayList;
import java.util.List;

final class TagSearchTask extends AsyncTask<Void, Void, Void>
{
	final TagViewerActivity activity;

	private String query;
	private List results;

	@Override
	protected final Void doInBackground(Void... arg0) 
	{
		// The search text is bound as an argument so quotes in it cannot break the query
		String wClause = AudioColumns.TITLE + " LIKE ? OR " 
				+ AudioColumns.ARTIST + " LIKE ? OR " + AudioColumns.ALBUM + " LIKE ? ";
		// Wrapping the query in % lets LIKE match it anywhere, so the query "love" becomes
		// "%love%" for all three columns.
		String pattern = "%" + query + "%";
		String[] selectionArgs = new String[] { pattern, pattern, pattern };
		String[] projection = new String[] { BaseColumns._ID, AudioColumns.TITLE,
				AudioColumns.ARTIST, AudioColumns.DATA, AudioColumns.DURATION,
				AudioColumns.ALBUM_ID, AudioColumns.ALBUM, AudioColumns.TRACK };
		Cursor cursor = TrackUtils.queryTracks(activity,
				Media.EXTERNAL_CONTENT_URI, projection, wClause, selectionArgs,
				AudioColumns.TITLE);

		if (cursor != null) 
		{
			results = new ArrayList(cursor.getCount()+1);

			while (cursor.moveToNext()) 
			{
				// Cursor columns are read by their projection index, so reordering the projection
				// array changes which values reach the Track constructor.
				com.ixvivio.bpcommon.model.Track newTrack = new com.ixvivio.bpcommon.model.Track(
						cursor.getInt(0), cursor.getString(3),
						cursor.getString(1), cursor.getString(2),
						cursor.getInt(4), cursor.getString(6),
						cursor.getInt(5), cursor.getInt(7));
				results.add(newTrack);
			}
			cursor.close();
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Void result) 
	{
		// A null cursor leaves results null, which also shows the info view and passes null to the
		// adapter.
		if(results == null || results.isEmpty())
			activity.infoView.setVisibility(View.VISIBLE);
		else
			activity.infoView.setVisibility(View.GONE);
		activity.adapter.setSongs(results);
		if(activity.progressBar6 != null)
			activity.progressBar6.setVisibility(View.GONE);
	}

	/*package*/ TagSearchTask(TagViewerActivity activity, String query)
	{
		this.activity = activity;
		this.query = query;
	}
}
