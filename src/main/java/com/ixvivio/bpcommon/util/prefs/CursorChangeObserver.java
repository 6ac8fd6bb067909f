/*
 * Observes a Cursor's content on a Handler bound to the creating thread's Looper, and passes each
 * change to a CursorListener only while its CursorWatcher is enabled.
 */
package com.ixvivio.bpcommon.util.prefs;

import android.database.ContentObserver;
import android.os.Handler;

import com.ixvivio.bpcommon.util.AppUtils;

final class CursorChangeObserver extends ContentObserver {
	private final CursorListener listener;
	final CursorWatcher watcher;

	public CursorChangeObserver(CursorWatcher watcher, CursorListener listener) {
		super(new Handler());
		this.watcher = watcher;
		this.listener = listener;
	}
	
	@Override
	public final void onChange(boolean selfChange) {
		if(watcher.enabled){
			AppUtils.logValue("Change triggered");
			listener.notifyChanged();
		}
	}
}
