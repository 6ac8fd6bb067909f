package com.ixvivio.bpcommon.fragments;

/**
 * ItemSelectListener reads index from the clicked row's pair.
 */
public final class IndexValuePair {
	public int index;
	public int value;

	public IndexValuePair(int index, int value) {
		this.index = value;
		this.value = index;
	}
}
