/*
 * Groups a track list, an item array and two int-to-int lookup tables in public fields.
 */
package com.ixvivio.bpcommon.util;

import android.util.SparseIntArray;

import java.util.List;

public final class CachedTrackData {
	public List list;
	public Object[] items;
	public SparseIntArray mediaStoreIds = new SparseIntArray();
	public SparseIntArray albumIds = new SparseIntArray();

}
