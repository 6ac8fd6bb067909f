/*
 * Volume-up button handler: mode 1 works on the local music stream, other modes compare
 * getRemotePosition with getRemoteStatus through the controller, and notifyEvent follows either
 * path.
 */
package com.ixvivio.bpcommon.fragments;

import android.media.AudioManager;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixvivio.bpcommon.util.MusicController;

final class VolumeUpListener implements OnClickListener {
	final AudioManager audioManager;
	final PlayerControlsFragment fragment;
	
	VolumeUpListener(PlayerControlsFragment fragment, AudioManager manager) {
		this.fragment = fragment;
		this.audioManager = manager;
	}
	
	@Override
	public final void onClick(View v) {
		if (MusicController.getInstance().getPlayerMode() == 1) {
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Raises by exactly one level and only below the stream maximum, so a stream already
			// at its max stays unchanged.
			if (volume < maxVolume) {
				// A SecurityException from the system is ignored, leaving the volume as it was.
				try {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ++volume, 0);
				} catch (SecurityException e) {
				}
			}
		} else {
			int vol = MusicController.getInstance().getRemotePosition();
			int max = MusicController.getInstance().getRemoteStatus();
			if (vol < max) {
				MusicController.getInstance().getRemoteStatus();
				MusicController.getInstance();
			}
		}
		MusicController.getInstance().notifyEvent();
	}
}
