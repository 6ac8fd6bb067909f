/*
 * Volume-down button handler with two paths chosen by the controller's player mode, followed by
 * notifyEvent in either case.
 */
package com.ixvivio.bpcommon.fragments;

import android.media.AudioManager;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixvivio.bpcommon.util.MusicController;

final class VolumeDownListener implements OnClickListener {
	final AudioManager audioManager;
	final PlayerControlsFragment fragment;
	
	VolumeDownListener(PlayerControlsFragment fragment, AudioManager manager) {
		this.fragment = fragment;
		this.audioManager = manager;
	}

	@Override
	public final void onClick(View v) {
		// Mode 1 steps the music stream down one level with flags 0, so no system volume panel
		// shows, and only while it is above 0, so 0 stays 0.
		if (MusicController.getInstance().getPlayerMode() == 1) {
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (volume > 0) {
				try {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, --volume, 0);
				} catch (SecurityException e) {
					// The system refused the volume change; leave the volume as it is.
				}
			}
		} else {
			// In other modes the controller's getRemotePosition value is read and, when it is
			// above 0, getRemoteStatus is called.
			int vol = MusicController.getInstance().getRemotePosition();
			if (vol > 0) {
				MusicController.getInstance().getRemoteStatus();
				MusicController.getInstance();
			}
		}
		MusicController.getInstance().notifyEvent();
	}
}
