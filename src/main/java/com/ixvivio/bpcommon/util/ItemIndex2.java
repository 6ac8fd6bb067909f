/*
 * Bundles public, mutable track and item arrays with two sparse int-to-int maps.
 */
package com.ixvivio.bpcommon.util;

import android.support.annotation.NonNull;
import android.util.SparseIntArray;

import com.ixvivio.bpcommon.model.Track;

/**
 * Holds items together with two index maps.
 */
public final class ItemIndex2
{
	@NonNull
	public final SparseIntArray indexes = new SparseIntArray();
	@NonNull
	public final SparseIntArray offsets = new SparseIntArray();
	
	/**
	 * Both arrays start null until a caller assigns them, while the final maps always exist.
	 */
	public Track[] entries;
	public Object[] items;
}
