package com.ixvivio.bpcommon.model;

import java.util.Comparator;

final class CaseInsensitiveNameComparator implements Comparator {

	@Override
	public final int compare(Object lhs, Object rhs) {
		MediaItem lhsM = (MediaItem) lhs;
		MediaItem rhsM = (MediaItem) rhs;
		// A null item or null title sorts first, and two of them compare as 0.
		if(lhsM == null || lhsM.title == null){
			return (rhsM == null || rhsM.title == null) ? 0 : -1;
		}
		else if(rhsM == null || rhsM.title == null){
			return 1;
		}
		return lhsM.title.compareToIgnoreCase(rhsM.title);
	}

}
