package com.ixvivio.bpcommon.util;

import android.os.CountDownTimer;

/**
 * A CountDownTimer that slowly fades in the volume of the current player
 * over time.
 */
final class FadeInTimer extends CountDownTimer {
    /**
     * Starts at silence and rises by the step each tick. Each tick is capped at the player's
     * current volumeLeft and volumeRight, which are read anew every tick.
     */
    private float volumeLeft = 0;
    private float volumeRight = 0;

    final MusicController player;
    final float stepLeft, stepRight;

    FadeInTimer(final MusicController player, long millis, float stepLeft,
            float stepRight) {
        super(millis, 16);
        this.player = player;
        this.stepRight = stepRight;
        this.stepLeft = stepLeft;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        synchronized (MusicController.lock) {
            if (player.currentPlayer != null) {

                volumeLeft += stepLeft;
                volumeRight += stepRight;
                if (volumeLeft > this.player.volumeLeft) {
                    volumeLeft = this.player.volumeLeft;
                }
                if (volumeRight > this.player.volumeRight) {
                    volumeRight = this.player.volumeRight;
                }
                player.currentPlayer.setVolume(volumeLeft, volumeRight);
            }
        }
    }

    @Override
    public final void onFinish() {
        // Restores the full volumes even if the ticks stopped short of them, and unlike onTick it
        // does so without taking MusicController.lock.
        player.resetFade();
    }
}
