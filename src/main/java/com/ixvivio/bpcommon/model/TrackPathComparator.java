package com.ixvivio.bpcommon.model;

import java.util.Comparator;

/**
 * Compare by path ascending, if the same, compare track number ascending
 */
final class TrackPathComparator implements Comparator {

	@Override
	public final int compare(Object lhs, Object rhs) {
		Track lhsT = (Track) lhs;
		Track rhsT = (Track) rhs;
		// A null track or null path sorts last, and two of them compare as 0.
		if (lhsT == null || lhsT.path == null) {
			return (rhsT == null || rhsT.path == null) ? 0 : 1;
		} else if (rhsT == null || rhsT.path == null) {
			return -1;
		}
		// Paths are compared case-sensitively. Identical paths fall back to the lower track number
		// first, for example track 2 before track 3.
		int compareRank = lhsT.path.compareTo(rhsT.path);

		if (compareRank == 0) {
			if (rhsT.trackNumber > lhsT.trackNumber) {
				compareRank = -1;
			} else if (rhsT.trackNumber == lhsT.trackNumber) {
				compareRank = 0;
			} else {
				compareRank = 1;
			}
		}
		return compareRank;
	}
}
