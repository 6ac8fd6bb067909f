/*
 * Single-method callback; onReload takes no arguments and returns nothing.
 */
package com.ixvivio.bpcommon.util;

public interface ReloadListener {
	public void onReload();

}
