/*
 * Immutable pair of a non-null track list and an int position, constructible only within this
 * package.
 */
package com.ixvivio.bpcommon.util;

import android.support.annotation.NonNull;

import java.util.List;

public final class TracksWithPosition {
	@NonNull
	public final List tracks;
	public final int position;
	
	TracksWithPosition(@NonNull List tracks, int position) {
		this.tracks = tracks;
		this.position = position;
	}
}
