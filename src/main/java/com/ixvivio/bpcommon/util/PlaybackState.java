package com.ixvivio.bpcommon.util;

/**
 * A view of the player's play, pause, stop and prepare flags, shuffle, repeat, position, duration
 * and queue size, plus the level, prepare, pause, seek and stop calls MusicController makes.
 */
public interface PlaybackState {
	
	public abstract boolean isPlaying();

	public abstract boolean isPaused();

	public abstract boolean isShuffleOn();

	public abstract int getRepeatMode();

	public abstract boolean isPrepared();

	public abstract int getPosition();

	public abstract boolean isStopped();

	public abstract int getDuration();

	public abstract int getQueueSize();

	public abstract boolean isReady();

	public abstract int getLevel();

	public abstract int getMaxLevel();

	public abstract boolean isResumable();

	public abstract boolean prepare();

	public abstract boolean pause();

	public abstract boolean seek();

	public abstract boolean stop();

}
