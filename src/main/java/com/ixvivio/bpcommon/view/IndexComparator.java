package com.ixvivio.bpcommon.view;

import java.util.Comparator;

/** Sorts {@link ItemInfo2} entries by their position.
 */
@SuppressWarnings("rawtypes")
final class IndexComparator implements Comparator {
	/**
	 * Ascending by position; a negative result puts o1 first.
	 */
	@Override
	public final int compare(Object o1, Object o2) {
		return ((ItemInfo2) o1).position - ((ItemInfo2) o2).position;
	}
}
