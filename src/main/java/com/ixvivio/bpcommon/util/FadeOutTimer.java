/*
 * Fades the current player's volume down on a 16 ms tick, then pauses it once the countdown ends.
 * Each tick lowers a private copy of the left and right volumes by the steps and applies it under
 * MusicController.lock. For example, a start of 1.0 and a step of 0.05 reach 0 after 20 ticks,
 * about 320 ms. onFinish pauses, keeps the position in pendingSeek, notifies listeners and resets
 * the fade.
 */
package com.ixvivio.bpcommon.util;

import android.os.CountDownTimer;

/**
 * A CountDownTimer that slowly fades out the volume of the current player
 * over time.
 */
final class FadeOutTimer extends CountDownTimer {
    private float volumeLeft;
    private float volumeRight;

    final MusicController player;

    final float stepLeft;
    final float stepRight;

    FadeOutTimer(final MusicController player, long millis, float stepLeft,
            float stepRight) {
        super(millis, 16);
        this.player = player;

        this.stepLeft = stepLeft;
        this.stepRight = stepRight;

        // The start volumes are copied once here, so changes to the player's volumes during the
        // fade have no effect on this timer.
        this.volumeLeft = player.volumeLeft;
        this.volumeRight = player.volumeRight;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        synchronized (MusicController.lock) {
            if (player.currentPlayer != null) {

                volumeLeft -= stepLeft;
                volumeRight -= stepRight;

                // Clamping keeps setVolume at 0 or above when the steps overshoot, for example
                // 0.03 - 0.05.
                if (volumeLeft < 0) {
                    volumeLeft = 0;
                }
                if (volumeRight < 0) {
                    volumeRight = 0;
                }
                player.currentPlayer.setVolume(volumeLeft, volumeRight);
            }
        }
    }

    @Override
    public final void onFinish() {
        synchronized (MusicController.lock) {
            try {
                // With no current player at finish time, nothing is paused and resetFade is not
                // called.
                if (player.currentPlayer != null) {
                    player.currentPlayer.pause();
                    // The position is stored before listeners are told, so a later resume can seek
                    // back to where the fade stopped.
                    player.pendingSeek = player.currentPlayer
                            .getCurrentPosition();
                    player.notifyPlayStateChanged();
                    player.listeners.dispatchValue(2);
                    player.resetFade();
                }
            } catch (Throwable e) {
                // Any failure while pausing or notifying is logged and swallowed, so the
                // countdown's callback never throws.
                AppUtils.logException(e);
            }
        }
    }
}
