/*
 * Orders tracks by title from A to Z, lower-casing both titles first; null tracks and null titles
 * sort before titled tracks and tie with each other.
 */
package com.ixvivio.bpcommon.model;

import java.util.Comparator;

final class TrackTitleComparator implements Comparator {

	@Override
	public final int compare(Object lhs, Object rhs) {
		Track lhsT = (Track) lhs;
		Track rhsT = (Track) rhs;
		if (lhsT == null || lhsT.title == null) {
			return (rhsT == null || rhsT.title == null) ? 0 : -1;
		} else if (rhsT == null || rhsT.title == null) {
			return 1;
		} else {
			return lhsT.title.toLowerCase().compareTo(rhsT.title.toLowerCase());
		}
	}
}
