/*
 * Writes to a playlist file in one of two ways: rewriting it from a full track list, or appending
 * a single path. With useCurrent set, the target becomes the favorites playlist, looked up when
 * run starts rather than at construction. Exceptions and errors raised while writing are logged,
 * not thrown.
 */
package com.ixvivio.bpcommon.util;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ixvivio.bpcommon.model.Playlist;

import java.util.List;

final class WriteTagsTask implements Runnable {
	private String path;
	@Nullable
	private Playlist track;
	private List tracks;
	private Context context;
	private boolean useCurrentTrack;

	public WriteTagsTask(Context c, List tracks, @Nullable Playlist track, boolean useCurrent) {
		this.context = c;
		this.tracks = tracks;
		this.track = track;
		this.useCurrentTrack = useCurrent;
	}

	public WriteTagsTask(Context c, String path, @Nullable Playlist track) {
		this.context = c;
		this.path = path;
		this.track = track;
		this.useCurrentTrack = false;
	}

	@Override
	public final void run() {
		if (useCurrentTrack) {
			track = PlaylistUtils.getFavoritesPlaylist(context);
		}
		// A missing playlist, including a favorites lookup that returns null, ends the run without
		// writing.
		if (track == null || context == null) {
			return;
		}
		try {
			// Make sure not to call this from multiple Threads at the same time
			synchronized (track) {
				if (tracks != null) {
					boolean success = PlaylistUtils.writeM3u(context, tracks, track.getFile(), track);
					if (!success) {
						// Failure is ignored
					}
				} else if (path != null) {
					PlaylistUtils.appendToPlaylistFile(context, path, track);
				}
			}
		} catch (Throwable e) {
			AppUtils.logException(e);
		}
	}
}
