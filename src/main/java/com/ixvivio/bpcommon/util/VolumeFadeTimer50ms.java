package com.ixvivio.bpcommon.util;

import android.os.CountDownTimer;

// Cross fade between the two players, ticking every 50 ms
final class VolumeFadeTimer50ms extends CountDownTimer {
	private boolean firstTick = true;
	// These two are for full rise/fall run
	private float currentLeft = 0;
	private float currentRight = 0;

	final float riseLeft;
	final float riseRight;
	final MusicController playback;
	final float fallLeft;
	final float fallRight;
	
	VolumeFadeTimer50ms(final MusicController p, long duration, float riseL,
			float riseR, float fallL, float fallR) {
		// Fires onTick every 50 ms until duration runs out, then onFinish settles both players.
		super(duration, 50);
		playback = p;
		riseLeft = riseL;
		riseRight = riseR;
		fallLeft = fallL;
		fallRight = fallR;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		synchronized (MusicController.lock) {
			if (playback.currentPlayer == null || playback.nextPlayer == null) {
				return;
			}
			// On the first tick the fading-out player keeps its saved volume; lowering starts on
			// the second tick.
			if (firstTick) {
				firstTick = false;
				// The first tick raises the fade-in volume by two steps
				currentLeft += riseLeft;
				currentRight += riseRight;
				
				currentLeft += riseLeft;
				currentRight += riseRight;
			} else {
				// Lower the fading-out player and raise the fading-in player by one step
				playback.savedVolumeLeft -= fallLeft;
				playback.savedVolumeRight -= fallRight;
				currentLeft += riseLeft;
				currentRight += riseRight;
			}

			// Clamp the fading-in player at its target. For example, with target 1.0 and rise 0.3
			// it goes 0.6, 0.9, then 1.0.
			if (currentLeft > playback.volumeLeft || currentRight > playback.volumeRight) {
				playback.currentPlayer.setVolume(playback.volumeLeft, playback.volumeRight);
			} else {
				playback.currentPlayer.setVolume(currentLeft, currentRight);
			}

			playback.nextPlayer.setVolume(playback.savedVolumeLeft, playback.savedVolumeRight);
		}
	}
	


	@Override
	public final void onFinish() {
		synchronized (MusicController.lock) {
			if (playback.currentPlayer != null && playback.nextPlayer != null) {
				// Make sure to set to correct volume
				playback.currentPlayer.setVolume(playback.volumeLeft, playback.volumeRight);

				// Stop the faded-out player and restore its volume
				playback.nextPlayer.stop();
				playback.nextPlayer.setVolume(playback.volumeLeft, playback.volumeRight);
			}
			// Runs even when a player is null, so the following track is still prepared.
			playback.prepareNextAsync();
		}
	}
}
