/*
 * On each change notification from the cursor source, clears every TrackUtils library cache.
 */
package com.ixvivio.bpcommon;

import com.ixvivio.bpcommon.util.TrackUtils;
import com.ixvivio.bpcommon.util.prefs.CursorListener;

final class PlaybackCallback implements CursorListener {
	
	final PlaybackService owner;
	
	PlaybackCallback(PlaybackService owner) {
		this.owner = owner;
	}

	@Override
	public final void notifyChanged() {
		TrackUtils.clearAllLibraryCaches();
	}

}
