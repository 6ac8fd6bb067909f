/*
 * Mutable pair of ints; the constructor takes value before index.
 */
package com.ixvivio.bpcommon.fragments;

public final class IndexValuePair {
	public int index;
	public int value;

	public IndexValuePair(int value, int index) {
		this.index = index;
		this.value = value;
	}
}
