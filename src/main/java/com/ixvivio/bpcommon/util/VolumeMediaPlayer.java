/*
 * MediaPlayer that records the last left and right volumes passed to setVolume in public fields,
 * both starting at 1.0.
 */
package com.ixvivio.bpcommon.util;

import android.media.MediaPlayer;

public final class VolumeMediaPlayer extends MediaPlayer {
	// Last volume set on this player
	public float leftVolume = 1.0f;
	public float rightVolume = 1.0f;

	private VolumeMediaPlayer() {
	}

	/**
	 * The byte argument is ignored; it exposes the private constructor to the package.
	 */
	VolumeMediaPlayer(byte unused) {
		this();
	}

	@Override
	public final void setVolume(final float left, final float right) {
		leftVolume = left;
		rightVolume = right;
		super.setVolume(left, right);
		new StringBuilder("Setting volume: L: ").append(left).append(" R: ").append(right);
	}
}
