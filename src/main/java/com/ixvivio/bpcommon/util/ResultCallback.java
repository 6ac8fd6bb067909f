/*
 * Callback that receives an integer result code with a string of data.
 */
package com.ixvivio.bpcommon.util;

public interface ResultCallback {
	void onResult(int code, String data);
}
