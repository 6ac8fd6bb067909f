/*
 * Orders ItemInfo objects by ascending position, by subtracting one position from the other.
 */
package com.ixvivio.bpcommon.view;

import java.util.Comparator;

final class ByIdComparator implements Comparator {

    @Override
    public final int compare(Object lhs, Object rhs) {
        ItemInfo a = (ItemInfo) lhs;
        ItemInfo b = (ItemInfo) rhs;
        return a.position - b.position;
    }
}
