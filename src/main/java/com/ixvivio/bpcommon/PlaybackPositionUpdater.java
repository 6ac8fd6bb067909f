/*
 * Applies seek requests from a RemoteControlClient by forwarding the new position to
 * MusicController.
 */
package com.ixvivio.bpcommon;

import android.media.RemoteControlClient;

import com.ixvivio.bpcommon.util.MusicController;

final class PlaybackPositionUpdater implements RemoteControlClient.OnPlaybackPositionUpdateListener {
	
	final PlaybackService owner;
	
	PlaybackPositionUpdater(PlaybackService owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onPlaybackPositionUpdate(long newPositionMs) {
		// The position is narrowed from long to int milliseconds, so a value above
		// Integer.MAX_VALUE would wrap.
		MusicController.getInstance().seekTo((int)newPositionMs);
	}

}
