/*
 * Public mutable holder for an item array, a raw entry list and two int-to-int maps keyed by id.
 */
package com.ixvivio.bpcommon.util;

import android.util.SparseIntArray;

import java.util.List;

public final class ItemIndex {
	public Object[] items;
	@SuppressWarnings("rawtypes")
	public List entries;
	
	public SparseIntArray positionsById = new SparseIntArray();
	public SparseIntArray indexById = new SparseIntArray();
}
