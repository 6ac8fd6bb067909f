/*
 * Registers a CursorChangeObserver on the Cursor at construction; clearing the public enabled flag
 * mutes listener callbacks without unregistering the observer.
 */
package com.ixvivio.bpcommon.util.prefs;

import android.database.ContentObserver;
import android.database.Cursor;

public final class CursorWatcher {
	public boolean enabled;
	public final Cursor cursor;
	public final ContentObserver observer; 
	
	public CursorWatcher(Cursor c, CursorListener listener) {
		enabled = true;
		cursor = c;
		observer = new CursorChangeObserver(this, listener);
		cursor.registerContentObserver(observer);
	}
}
