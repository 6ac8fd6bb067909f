/*
 * Rewrites a playlist's M3U file from its current track list, but only when the playlist is valid
 * and readable; a CannotWriteException is logged instead of propagating.
 */
package com.ixvivio.bpcommon.util;

import android.content.Context;
import android.util.Log;

import com.ixvivio.bpcommon.model.Playlist;

import java.util.List;

import org.jaudiotagger.audio.exceptions.CannotWriteException;

final class SaveTagsTask implements Runnable {
	private final Context appContext;
	private final Playlist track;

	public SaveTagsTask(Context c, Playlist t) {
		// The application context is kept, not the caller's.
		appContext = c.getApplicationContext();
		this.track = t;
	}

	@Override
	public final void run() {
		if (track.isValid() && track.isReadable()) {
			List tracks = PlaylistUtils.getPlaylistTracks(appContext, track.id);
			try {
				PlaylistUtils.writeM3u(appContext, tracks, track.getFile(), track);
			} catch (CannotWriteException e) {
				// Write failures are logged
				Log.e("SaveTagsTask", "Failed to write playlist file", e);
			}
		}
	}

}
