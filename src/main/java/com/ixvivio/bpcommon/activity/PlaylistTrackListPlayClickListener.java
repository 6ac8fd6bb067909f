/*
 * Click handler that puts back the last removed track on the second playlist screen. It needs a
 * removed track and an adapter, and writes the track back into the playlist with the stored id.
 * Only if that succeeds does it reinsert the track in the adapter at its old position.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

import com.ixvivio.bpcommon.util.PlaylistUtils;

final class PlaylistTrackListPlayClickListener implements View.OnClickListener {
	final PlaylistActivity2 activity;

	PlaylistTrackListPlayClickListener(PlaylistActivity2 activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		if (this.activity.removedSong != null && this.activity.adapter != null && PlaylistUtils.insertTrackAt(this.activity,
				this.activity.removedSong, this.activity.playlist, this.activity.removedSongId)) {
			this.activity.adapter.insertTrack(this.activity.removedSong, this.activity.removedPosition);
		}
	}
}
