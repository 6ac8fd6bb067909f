/*
 * Lets a RemoteControlClient ask for the current playback position, which is read fresh from
 * MusicController on each call.
 */
package com.ixvivio.bpcommon;

import android.media.RemoteControlClient;

import com.ixvivio.bpcommon.util.MusicController;

final class PlaybackPositionProvider implements RemoteControlClient.OnGetPlaybackPositionListener {
	
	final PlaybackService owner;
	
	PlaybackPositionProvider(PlaybackService owner) {
		this.owner = owner;
	}
	
	@Override
	public final long onGetPlaybackPosition() {
		return MusicController.getInstance().getCurrentPosition();
	}

}
