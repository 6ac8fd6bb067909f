/*
 * Holds a preference key with a kind code that starts as 4.
 */
package com.ixvivio.bpcommon.util.prefs;

public final class PrefItem {
	public int kind;
	public String name; // pref name (key)
	
	public PrefItem(String key) {
		kind = 4;
		name = key;
	}
}
