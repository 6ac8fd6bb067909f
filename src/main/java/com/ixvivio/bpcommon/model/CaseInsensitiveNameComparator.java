package com.ixvivio.bpcommon.model;

import java.util.Comparator;

final class CaseInsensitiveNameComparator implements Comparator {

	@Override
	public final int compare(Object lhs, Object rhs) {
		MediaItem lhsM = (MediaItem) lhs;
		MediaItem rhsM = (MediaItem) rhs;
		// The left side is checked first, so a null item or null title on the left always sorts
		// first, even when the right side is also null.
		if(lhsM == null || lhsM.title == null){
			return -1;
		}
		else if(rhsM == null || rhsM.title == null){
			return 1;
		}
		return lhsM.title.compareToIgnoreCase(rhsM.title);
	}

}
