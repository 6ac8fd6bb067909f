/*
 * Orders tracks by title from Z to A after lower-casing, so "b" comes before "A"; null tracks and
 * null titles sort after every titled track.
 */
package com.ixvivio.bpcommon.model;

import java.util.Comparator;

final class TrackTitleReverseComparator implements Comparator {

	@Override
	public final int compare(Object lhs, Object rhs) {
		Track lhsT = (Track) lhs;
		Track rhsT = (Track) rhs;
		if (lhsT == null || lhsT.title == null) {
			return (rhsT == null || rhsT.title == null) ? 0 : 1;
		} else if (rhsT == null || rhsT.title == null) {
			return -1;
		} else {
			return rhsT.title.toLowerCase()
					.compareTo(lhsT.title.toLowerCase());
		}
	}
}
