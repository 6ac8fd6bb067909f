/*
 * Orders media items by title from Z to A, case-sensitively; null items and null titles go after
 * all titled items and tie with each other.
 */
package com.ixvivio.bpcommon.model;

import java.util.Comparator;

final class ReverseNameComparator implements Comparator {
	@Override
	public final int compare(Object lhs, Object rhs) {
		MediaItem lhsM = (MediaItem) lhs;
		MediaItem rhsM = (MediaItem) rhs;
		if(lhsM == null || lhsM.title == null){
			return (rhsM == null || rhsM.title == null) ? 0 : 1;
		}
		else if(rhsM == null || rhsM.title == null){
			return -1;
		}
		else{
			return rhsM.title.compareTo(lhsM.title);
		}
	}
}
