/*
 * Public holder for list sections and items, plus id and position SparseIntArray maps.
 */
package com.ixvivio.bpcommon.util;

import android.util.SparseIntArray;

import com.ixvivio.bpcommon.model.MediaCategory;

public final class ListIndex {

	public MediaCategory[] sections;
	public Object[] items;
	
	public SparseIntArray idIndex = new SparseIntArray();
	public SparseIntArray positionIndex = new SparseIntArray();

}
