package com.ixvivio.bpcommon.model;

import java.util.Comparator;

/** Orders Tracks by album name, then by track number */
final class TrackAlbumComparator implements Comparator {

	@Override
	public final int compare(Object lhs, Object rhs) {
		Track lhsT = (Track) lhs;
		Track rhsT = (Track) rhs;

		// A null track or null album sorts last, and two of them compare as 0.
		if (lhsT == null || lhsT.album == null) {
			return (rhsT == null || rhsT.album == null) ? 0 : 1;
		} else if (rhsT == null || rhsT.album == null) {
			return -1;
		}
		int compareRank = lhsT.album.toLowerCase().compareTo(
				rhsT.album.toLowerCase());
		// Tracks from the same album, ignoring case, are ordered by track number. For example,
		// track 2 comes before track 3.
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
