/*
 * Receives the track of the cover that crosses the swipe threshold.
 */
package com.ixvivio.bpcommon.view;

import com.ixvivio.bpcommon.model.Track;

public interface TrackChangeListener {
	void onTrackChanged(Track trackThat);
}
