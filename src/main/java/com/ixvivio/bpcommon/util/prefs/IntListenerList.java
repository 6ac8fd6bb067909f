/*
 * Sends an int to each registered listener in order. The copy-on-write list lets listeners change
 * the list during a dispatch.
 */
package com.ixvivio.bpcommon.util.prefs;

import android.support.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IntListenerList {
	@NonNull
	public final List<IntValueListener> listeners;

	public IntListenerList() {
		listeners = new CopyOnWriteArrayList<>();
	}

	public final void dispatchValue(final int value) {
		for (final IntValueListener listener : listeners) {
			listener.onValue(value);
		}
	}
}
