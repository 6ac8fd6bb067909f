/*
 * Delayed stop posted by the sleep timer. It stops and rewinds the player, and it logs any
 * exception instead of letting it escape into the handler's thread.
 */
package com.ixvivio.bpcommon;

import com.ixvivio.bpcommon.util.AppUtils;
import com.ixvivio.bpcommon.util.MusicController;

final class SleepStopRunnable implements Runnable {
    SleepStopRunnable(SleepTimerService service){
        this.service = service;
    }
    final SleepTimerService service;
    @Override
    public final void run() {
        try {
            MusicController.getInstance().stopAndRewind();
        } catch (Throwable t){
            AppUtils.logException(t);
        }
    }
}
