/*
 * Holds a list's first visible row, the top row's pixel offset and its items. An empty item list
 * is stored as null.
 */
package com.ixvivio.bpcommon.fragments;

import java.util.List;

final class ScrollState {
	final int top;
	final int position;
	final List items;
	
	public ScrollState(int top, int position, List items) {
		this.top = top;
		this.position = position;
		
		if (items == null || items.isEmpty()) {
			this.items = null;
		} else {
			this.items = items;
		}
	}
}
