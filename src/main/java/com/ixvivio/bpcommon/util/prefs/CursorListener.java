package com.ixvivio.bpcommon.util.prefs;

/**
 * Implemented by the object a CursorWatcher notifies of cursor changes.
 */
public interface CursorListener {
	/**
	 * Called when the watched Cursor reports a change while watching is enabled.
	 */
	public void notifyChanged();
}
