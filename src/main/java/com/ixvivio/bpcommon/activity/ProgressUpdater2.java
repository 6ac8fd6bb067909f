/*
 * Pushes the controller's playback position into the progress bar and posts player.progressUpdater
 * again one second later. The bar is left alone while it is pressed, and the chain stops once
 * progressBar or progressHandler is null.
 */
package com.ixvivio.bpcommon.activity;

import com.ixvivio.bpcommon.util.MusicController;

final class ProgressUpdater2 implements Runnable {
	final PlayerBaseActivity player;

	ProgressUpdater2(PlayerBaseActivity player) {
		this.player = player;
	}

	@Override
	public final void run() {
		if (player.progressBar != null) {
			if (!player.progressBar.isPressed()) {
				int trackProgress = MusicController.getInstance().getCurrentPosition();
				player.progressBar.setProgress(trackProgress);
			}
			if (player.progressHandler != null) {
				player.progressHandler.postDelayed(player.progressUpdater, 1000L);
			}
		}
	}
}
