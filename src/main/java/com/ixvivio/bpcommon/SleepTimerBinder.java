/*
 * Binder that exposes the sleep timer service's running flag and its remaining time as
 * minutes:seconds. The remaining time is read under timerLock through getRemainingMillis.
 */
package com.ixvivio.bpcommon;

import android.os.Binder;

public final class SleepTimerBinder extends Binder {
	public SleepTimerBinder(SleepTimerService service) {
        super();
        this.service = service;
    }
	public final SleepTimerService service;
	
	public final boolean isTimerRunning(){
		return service.timerRunning;
	}
    public final String getFormattedRemaining(){
    	return SleepTimerService.formatTime(service.getRemainingMillis());
    } 
}
