/*
 * Click handler that puts back the last removed track on the first playlist screen. With a removed
 * track and an adapter present, insertTrackAt restores it using removedId, and only on success
 * does insertSong return it to removedPosition.
 */
package com.ixvivio.bpcommon.activity;

import android.view.View;

import com.ixvivio.bpcommon.util.PlaylistUtils;

final class TrackListPlayClickListener implements View.OnClickListener {
	final PlaylistActivity activity;

	TrackListPlayClickListener(PlaylistActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		if (this.activity.removedTrack != null && this.activity.adapter != null && PlaylistUtils.insertTrackAt(this.activity,
				this.activity.removedTrack, this.activity.playlist, this.activity.removedId)) {
			this.activity.adapter.insertSong(this.activity.removedTrack, this.activity.removedPosition);
		}

	}
}
