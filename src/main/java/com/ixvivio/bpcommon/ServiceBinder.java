/*
 * Binder that only carries a reference to the PlaybackService it was built with.
 */
package com.ixvivio.bpcommon;

import android.os.Binder;

public final class ServiceBinder extends Binder {
	public ServiceBinder(PlaybackService service) {
        super();
        this.service = service;
    }
	final PlaybackService service;
}
