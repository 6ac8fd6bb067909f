/*
 * Deferred check that restarts playback only when the shared player is idle and its current index
 * still equals expectedIndex.
 */
package com.ixvivio.bpcommon;

import com.ixvivio.bpcommon.util.MusicController;

public final class IdleStopRunnable implements Runnable {
	protected IdleStopRunnable(PlaybackService service){
		this.service = service;
	}
	final PlaybackService service;
	/**
	 * The track index the player must still be at for run to act; any other currentIndex means the
	 * track changed and nothing happens.
	 */
	int expectedIndex;
	@Override
	public final void run() {
		if(!MusicController.getInstance().isPlayingNow() && MusicController.getInstance().currentIndex == expectedIndex){
			MusicController.getInstance().startPlayback();
		}
	}
}
